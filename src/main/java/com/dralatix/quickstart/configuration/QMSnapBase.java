package com.dralatix.quickstart.configuration;

import android.text.TextUtils;

import com.dralatix.quickstart.model.MySnapEvent;

/**
 * State shared by the snap app and its events.
 */
public class QMSnapBase {

    /** Whether an event is the current one. */
    public static boolean isInSnapEvent() {
        return !TextUtils.isEmpty(MySnapEvent.getCurrentSnapEventId());
    }
}
