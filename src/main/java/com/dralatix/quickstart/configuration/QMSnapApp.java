package com.dralatix.quickstart.configuration;

import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.utility.QMSharedPreferenceUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings from assets/config.json.
 */
public class QMSnapApp {

    /** Preference that overrides the configured server address. */
    public static final String PREF_SERVER_URL = "server_url";

    public enum SNAPAPP_TYPE {
        SnapApp_Basic, SnapApp_Custom
    }

    private static JSONObject sConfig;

    /** The whole configuration asset, read once. */
    static synchronized JSONObject getConfig() {
        if (sConfig == null) {
            try {
                sConfig = new JSONObject(Database.readAsset("config.json"));
            } catch (JSONException e) {
                throw new IllegalStateException("config.json", e);
            }
        }
        return sConfig;
    }

    static JSONObject getSettings() {
        return getConfig().optJSONObject("settings");
    }

    public static boolean isLocaleEnabled() {
        return getSettings().optBoolean("localeEnabled");
    }

    public static String getStyle() {
        return getSettings().optString("style");
    }

    /** The name of the type the style names; SnapApp_Basic for an unknown style. */
    public static String getSnapAppTypeByString(String style) {
        for (SNAPAPP_TYPE type : SNAPAPP_TYPE.values()) {
            if (type.name().equalsIgnoreCase(style)) {
                return type.toString();
            }
        }
        return SNAPAPP_TYPE.SnapApp_Basic.toString();
    }

    public static String getAppKey() {
        return getSettings().optString("appKey");
    }

    /** The "server_url" preference when set, else the configured serverUrl. */
    public static String getServerUrl() {
        String url = QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, PREF_SERVER_URL);
        return TextUtils.isEmpty(url) ? getSettings().optString("serverUrl") : url;
    }
}
