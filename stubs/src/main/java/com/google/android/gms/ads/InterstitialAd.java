package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt here): only the type
 * that fluid declares a field of.
 */
public class InterstitialAd {
}
