package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * App-wide state and settings. SPLASH_COUNT and SPLASH_DURATION are read from config.json when
 * first used, so context must be set before.
 */
public class Globals {

    /** The application context, set by the activities and services as they start. */
    public static Context context;

    public static class CUSTOM {
        public static int SPLASH_COUNT = QMSnapApp.getSettings().optInt("splashCount");
        public static int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static class SETTINGS {
        /** Milliseconds each splash is shown. */
        public static long SPLASH_DURATION = QMSnapApp.getSettings().optLong("splashDuration");
    }

    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
