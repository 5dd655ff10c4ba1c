package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A survey offered at an event: a row of the SurveyEventLinks table.
 */
public class SurveySession extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SurveyEventLinks.toString();
    public static final String COMPLETED_TABLE = Database.USER_DB_ALIAS + "."
            + Database.TABLES_INFO.TABLES.MyCompletedSurveys.toString();

    public SurveySession(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    /** The survey links of the event, in the order they were stored. */
    public static Cursor getSurveyEventLinksByEventId(String eventObjectId) {
        return new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhereClause("eventId", eventObjectId)
            .setOrderBy("_id")
            .execute();
    }

    /** Whether the user's record of finished surveys holds this survey for the given attendee id. */
    public boolean isCompleted(String attendeeId) {
        Cursor c = new QueryBuilder()
            .setSelect("_id")
            .setFrom(COMPLETED_TABLE)
            .setWhereClause("surveyId", getString("surveyId"))
            .setWhereClause("attendeeId", attendeeId)
            .execute();
        boolean completed = c.getCount() > 0;
        c.close();
        return completed;
    }
}
