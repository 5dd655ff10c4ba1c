package com.dralatix.quickstart.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A language an event's content is offered in: its display name and locale code.
 */
public class Locale {

    private final String mName;
    private final String mLocale;

    public Locale(String name, String locale) {
        mName = name;
        mLocale = locale;
    }

    public String getName() {
        return mName;
    }

    public String getLocale() {
        return mLocale;
    }

    /** The locales of {"locales":[{"name":..,"locale":..}]}; empty when there is no list. */
    public static ArrayList<Locale> getLocales(JSONObject json) {
        ArrayList<Locale> locales = new ArrayList<Locale>();
        JSONArray list = json == null ? null : json.optJSONArray("locales");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            locales.add(new Locale(item.optString("name"), item.optString("locale")));
        }
        return locales;
    }

    /** The device's language code, such as "en". */
    public static String getSystemLocale() {
        return java.util.Locale.getDefault().getLanguage();
    }
}
