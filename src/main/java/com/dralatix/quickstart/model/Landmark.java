package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Data model for the Landmarks table: a place on a map, linked to a row of another table.
 */
public class Landmark extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Landmarks.toString();

    public Landmark(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    /** The landmarks linked to the record of the given table ("Events") and object id. */
    public static Cursor getLandmarkByTableAndId(String table, String id) {
        return new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhereClause("linkedTable", table)
            .setWhereClause("linkedId", id)
            .execute();
    }
}
