// Stand-in for the Webtrends analytics SDK (no analytics server here): events are only logged,
// and only while the collector is configured.
package com.webtrends.mobile.analytics;

import android.util.Log;

import java.util.Map;

public class WebtrendsDataCollector {
	private static final WebtrendsDataCollector sInstance = new WebtrendsDataCollector();
	private static boolean sConfigured = false;

	public static WebtrendsDataCollector getInstance() {
		return sInstance;
	}

	public static void setConfigured(boolean configured) {
		sConfigured = configured;
	}

	public void onCustomEvent(String eventPath, String eventDesc, Map<String, String> customData) {
		if (sConfigured)
			Log.i("Webtrends", "onCustomEvent " + eventPath + " " + customData);
	}
}
