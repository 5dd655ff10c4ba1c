package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * The app's user in the current event, stored in the user database (UserInfoDB.users).
 */
public class User extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Users.toString();

    /** The user's attendee id, "" when the user is no attendee. */
    public static String getUserAttendeeId() {
        Cursor cursor = new QueryBuilder().setSelect("attendeeId").setFrom(Database.USER_DB_ALIAS + "." + TABLE_NAME)
                .setOrderBy("_id").execute();
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
