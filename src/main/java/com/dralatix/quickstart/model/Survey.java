package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Data model for the Surveys table.
 */
public class Survey extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Surveys.toString();

    /** The survey of the given survey id. */
    public Survey(String surveyId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhereClause("surveyId", surveyId)
            .execute();
    }
}
