/*
 * Wraps one row of the Documents table as a record, read at a given cursor position through the
 * ActiveRecord base under this table's name.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Data model for the Documents table (title, description, documentUrl).
 */
public class Document extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();

    public Document(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }
}
