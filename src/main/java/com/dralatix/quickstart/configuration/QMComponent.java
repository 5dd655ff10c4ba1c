/*
 * Components are read from the config's "components" array on the first getComponents call and
 * kept in a static list that every later lookup scans, so config changes after that call are not
 * seen. Each component wraps its JSON object and parses its headers and list items once, when it
 * is built. Name, title, activity and extras are read from the JSON again on each call.
 */
package com.dralatix.quickstart.configuration;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A screen of the event as configured in config.json ("components").
 */
public class QMComponent {

    /**
     * Null until the first getComponents call; built once under the class lock.
     */
    private static ArrayList<QMComponent> sComponents;

    private final int mIndex;
    private final JSONObject mJson;
    private final ArrayList<QMHeader> mHeaders = new ArrayList<QMHeader>();
    private final ArrayList<QMListItem> mListItems = new ArrayList<QMListItem>();

    private QMComponent(int index, JSONObject json) {
        mIndex = index;
        mJson = json;
        JSONArray headers = json.optJSONArray("headers");
        // A component without a "headers" array just gets an empty header list.
        for (int i = 0; headers != null && i < headers.length(); i++) {
            mHeaders.add(new QMHeader(headers.optJSONObject(i)));
        }
        JSONArray items = json.optJSONArray("listItems");
        for (int i = 0; items != null && i < items.length(); i++) {
            // optString turns each entry into text, so a number 5 in the array becomes "5".
            mListItems.add(new QMListItem(items.optString(i)));
        }
    }

    /** The configured components, in their order. */
    public static synchronized ArrayList<QMComponent> getComponents() {
        if (sComponents == null) {
            sComponents = new ArrayList<QMComponent>();
            JSONArray list = QMSnapApp.getConfig().optJSONArray("components");
            for (int i = 0; list != null && i < list.length(); i++) {
                // The index i becomes the component's fixed position, as getComponentIndex returns
                // it.
                sComponents.add(new QMComponent(i, list.optJSONObject(i)));
            }
        }
        return sComponents;
    }

    public static QMComponent getComponent(int index) {
        return getComponents().get(index);
    }

    /** The component of that name, or null. */
    public static QMComponent getComponentByName(String name) {
        for (QMComponent component : getComponents()) {
            // With duplicate names the first in config order wins; a null name never matches,
            // since equals(null) is false.
            if (component.getName().equals(name)) {
                return component;
            }
        }
        return null;
    }

    public static boolean componentsContain(String name) {
        return getComponentByName(name) != null;
    }

    public String getName() {
        return mJson.optString("name");
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    /** The component's position in the list. */
    public int getComponentIndex() {
        return mIndex;
    }

    public String getActivityClassName() {
        return mJson.optString("activity");
    }

    public ArrayList<QMHeader> getHeaders() {
        return mHeaders;
    }

    public ArrayList<QMListItem> getListItems() {
        return mListItems;
    }

    /** The extra's value, or null. */
    public String getExtraWithKey(String key) {
        JSONObject extras = mJson.optJSONObject("extras");
        // The has check tells an absent key (null) from a present one, whose value optString turns
        // into text, e.g. 3 gives "3".
        return extras == null || !extras.has(key) ? null : extras.optString(key);
    }

    /** The extras as strings. */
    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        JSONObject extras = mJson.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext();) {
                String key = keys.next();
                // Every extra is stored as a string, whatever its JSON type.
                bundle.putString(key, extras.optString(key));
            }
        }
        return bundle;
    }
}
