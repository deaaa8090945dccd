package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (an analytics service, not rebuilt here): it keeps each
 * hit it is sent, with the screen name set at the time, instead of sending it anywhere.
 */
public class Tracker {

	private String screenName;
	private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Records the hit locally; the real Tracker sends it to Google Analytics.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("screenName", screenName);
		sent.add(hit);
	}

	public List<Map<String, String>> getSent() {
		return sent;
	}
}
