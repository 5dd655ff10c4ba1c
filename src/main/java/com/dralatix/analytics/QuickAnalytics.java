package com.dralatix.analytics;

import android.util.Log;

/**
 * Event reporting. No analytics service is attached; every event is written to the log.
 */
public class QuickAnalytics {

	private static final String TAG = "QuickAnalytics";

	public static void reportEvent(String event, String id, String source) {
		Log.i(TAG, event + " id=" + id + " source=" + source);
	}
}
