package com.dralatix.quickstart.configuration;

/**
 * An entry of a component's list, such as a content type shown in the activity feed.
 */
public class QMListItem {

    private final String mName;

    QMListItem(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
