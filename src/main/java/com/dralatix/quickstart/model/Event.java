package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Data model for the Events table.
 */
public class Event extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Events.toString();

    public Event(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    /** The event of the given row _id. */
    public Event(long _id) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhereClause("_id", String.valueOf(_id))
            .execute();
    }

    /** The event's location followed by its venue, e.g. "Room 12, Convention Center". */
    public static String getEventLocationWithVenue(Event event) {
        String location = event.getString("location");
        String venue = event.getString("venue");
        if (TextUtils.isEmpty(venue)) {
            return location;
        }
        return TextUtils.isEmpty(location) ? venue : location + ", " + venue;
    }
}
