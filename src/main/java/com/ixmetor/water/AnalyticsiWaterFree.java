/*
 * Keeps one analytics Tracker for the whole app, created on the first getDefaultTracker call; the
 * method is synchronized so two first calls cannot create two trackers.
 */
package com.ixmetor.water;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the one analytics tracker that fluid sends its screen views through.
 */
public class AnalyticsiWaterFree extends Application {

	private Tracker mTracker;

	/**
	 * Creates the tracker on first use and returns the same one after that.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = new Tracker();
		}
		return mTracker;
	}
}
