package com.dralatix.utility;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtility {

    /** Removes the notification posted under this id, if it is still shown. */
    public static void dismissNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
