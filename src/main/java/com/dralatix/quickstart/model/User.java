package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.UUID;

/**
 * The app's user in the current event, stored in the user database (UserInfoDB.users).
 */
public class User extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Users.toString();

    /**
     * The user's attendee id, "" when the user is no attendee. A user database without a user gets
     * this device's user, with an id made now and kept in its row.
     */
    public static String getUserAttendeeId() {
        Cursor cursor = new QueryBuilder().setSelect("attendeeId").setFrom(Database.USER_DB_ALIAS + "." + TABLE_NAME)
                .setOrderBy("_id").execute();
        try {
            if (cursor.moveToFirst()) {
                return cursor.isNull(0) ? "" : cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        String id = "device-" + UUID.randomUUID();
        Database.getDatabase().execSQL("INSERT INTO " + Database.USER_DB_ALIAS + "." + TABLE_NAME + " (attendeeId) VALUES (?)",
                new Object[] { id });
        return id;
    }
}
