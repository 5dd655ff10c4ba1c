/*
 * Writes screen analytics to the Android log under one tag, each line prefixed with the session
 * name kept in a static field. startAnalyticsSession sets that name and stopAnalyticsSession
 * clears it, so events reported outside a session show "[null]". The component overload passes the
 * component's name, or an empty name for a null component.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Screen analytics. No analytics service is attached; sessions and events are written to the log.
 */
public class QMAnalyticsHelper {

	private static final String TAG = "QMAnalytics";

	private static String sSessionContext = null;

	public static void reportAnalytics(Context context, QMComponent component, String event, String... params) {
		reportAnalytics(context, component == null ? "" : component.getName(), event, params);
	}

	public static void reportAnalytics(Context context, String componentName, String event, String... params) {
		// A null params array logs "()"; otherwise ("a", "b") logs "(a,b)".
		String joined = params == null ? "" : TextUtils.join(",", params);
		Log.i(TAG, "[" + sSessionContext + "] " + componentName + " " + event + " (" + joined + ") on "
				+ context.getClass().getSimpleName());
	}

	public static void startAnalyticsSession(Context context, String contextName) {
		sSessionContext = contextName;
		Log.i(TAG, "session started: " + contextName);
	}

	public static void stopAnalyticsSession() {
		if (sSessionContext != null) {
			Log.i(TAG, "session stopped: " + sSessionContext);
		}
		sSessionContext = null;
	}
}
