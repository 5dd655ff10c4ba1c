package com.dralatix.wrapper;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * The listener removal whose name changed in API 16, called under the name the device has.
 */
public class TreeObserverWrapper {

    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener, ViewTreeObserver observer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }
}
