package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Data model for the Exhibitors table (company, boothNumber, url, description, logoUrl).
 */
public class Exhibitor extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Exhibitors.toString();

    public Exhibitor(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }
}
