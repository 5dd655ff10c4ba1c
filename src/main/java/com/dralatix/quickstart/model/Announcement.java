package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * An announcement of the current event. Current ones are active, published and already due:
 * their scheduledDate ("yyyy-MM-dd") and scheduledTime ("H:mm:ss") are not after now.
 */
public class Announcement extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Announcements.toString();

    // Date and time as "yyyy-MM-dd HH:mm:ss" text, the hour padded to two digits, so it compares as text.
    private static final String DUE = "scheduledDate || ' ' || substr('0' || scheduledTime, -8)";
    private static final String CURRENT = "SELECT * FROM " + TABLE_NAME
            + " WHERE qmActive = 1 AND publish = 1 AND " + DUE + " <= ? ORDER BY " + DUE + " DESC, _id DESC";

    public Announcement(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    private Announcement(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    /** The current announcements, newest first. */
    public static Cursor getCurrentAnnouncements() {
        return Database.getDatabase().rawQuery(CURRENT, new String[] { now() });
    }

    /** count current announcements from position start (0 the newest). */
    public static Cursor getCurrentLimitedAnnouncements(int start, int count) {
        return Database.getDatabase().rawQuery(CURRENT + " LIMIT ? OFFSET ?",
                new String[] { now(), String.valueOf(count), String.valueOf(start) });
    }

    /** One announcement per row of the cursor, in its order. */
    public static ArrayList<Announcement> getAnnouncements(Cursor cursor) {
        ArrayList<Announcement> announcements = new ArrayList<Announcement>();
        for (int i = 0; i < cursor.getCount(); i++) {
            announcements.add(new Announcement(cursor, i));
        }
        return announcements;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
