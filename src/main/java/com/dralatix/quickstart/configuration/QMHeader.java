package com.dralatix.quickstart.configuration;

import org.json.JSONObject;

/**
 * An action-bar item of a component: visible ones are shown as actions, overflow ones in the
 * menu, hidden ones not at all.
 */
public class QMHeader {

    public enum HEADER_VIS {
        visible, overflow, hidden
    }

    public String key;
    public String label;
    public String icon;
    public HEADER_VIS visible;

    QMHeader(JSONObject json) {
        key = json.optString("key");
        label = json.optString("label");
        icon = json.optString("icon");
        visible = HEADER_VIS.valueOf(json.optString("visible", "visible"));
    }

    public boolean isVisible() {
        return visible != HEADER_VIS.hidden;
    }
}
