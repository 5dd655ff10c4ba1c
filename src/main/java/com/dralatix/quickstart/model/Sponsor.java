package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Data model for the Sponsors table: an event sponsor.
 */
public class Sponsor extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Sponsors.toString();

    public Sponsor(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }
}
