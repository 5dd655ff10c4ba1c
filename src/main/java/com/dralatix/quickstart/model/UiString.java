package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapBase;

/**
 * A localized text of the current event's content (uistrings: name, value).
 */
public class UiString extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.UiStrings.toString();

    /** The value stored for the key, or null (also when no event is current). */
    public static String getValue(String key) {
        if (!QMSnapBase.isInSnapEvent()) {
            return null;
        }
        Cursor cursor = new QueryBuilder().setSelect("value").setFrom(TABLE_NAME).setWhereClause("name", key).execute();
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
