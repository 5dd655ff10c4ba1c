package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Data model for the Tracks table: a conference track.
 */
public class Track extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Tracks.toString();

    public Track(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }
}
