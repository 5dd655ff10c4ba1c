package com.dralatix.quickstart.configuration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A details screen as configured in config.json ("detailComponents"), found by its key.
 */
public class QMDetailComponent {

    private final String mKey;
    private final String mActivityClassName;
    private final ArrayList<String> mFragmentClassNames = new ArrayList<String>();

    private QMDetailComponent(String key, JSONObject json) {
        mKey = key;
        mActivityClassName = json.optString("activity");
        JSONArray fragments = json.optJSONArray("fragments");
        for (int i = 0; fragments != null && i < fragments.length(); i++) {
            mFragmentClassNames.add(fragments.optString(i));
        }
    }

    /** The detail component of that key, or null when none is configured. */
    public static QMDetailComponent getDetailComponent(String key) {
        JSONObject all = QMSnapApp.getConfig().optJSONObject("detailComponents");
        JSONObject json = all == null || key == null ? null : all.optJSONObject(key);
        return json == null ? null : new QMDetailComponent(key, json);
    }

    public String getKey() {
        return mKey;
    }

    public String getActivityClassName() {
        return mActivityClassName;
    }

    /** The fragments the detail-fragment host shows, in order; empty for other activities. */
    public ArrayList<String> getFragmentClassNames() {
        return mFragmentClassNames;
    }
}
