package com.dralatix.quickstart.configuration;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dralatix.quickstart.model.MySnapEvent;

/**
 * Settings of the current event.
 */
public class QMSnapEvent extends QMSnapBase {

    public static boolean isMessagingAvailable() {
        return QMSnapApp.getSettings().optBoolean("messagingAvailable");
    }

    /** The current event's address for a server method. */
    public static String getRpcUrl(String method) {
        return Uri.parse(QMSnapApp.getServerUrl() + "/rpc").buildUpon().appendQueryParameter("method", method)
                .appendQueryParameter("appId", MySnapEvent.getCurrentSnapEventId()).build().toString();
    }

    /** The address for a server method outside any event, with an option number. */
    public static String getOptRpcUrl(String method, int option) {
        return Uri.parse(QMSnapApp.getServerUrl() + "/rpc").buildUpon().appendQueryParameter("method", method)
                .appendQueryParameter("opt", String.valueOf(option)).build().toString();
    }

    /** Always null: no event data holds a splash image, so the layout's own splash is shown. */
    public static Drawable getSplash() {
        return null;
    }
}
