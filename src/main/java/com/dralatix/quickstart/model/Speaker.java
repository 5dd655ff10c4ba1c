/*
 * Wraps rows of the Speakers table and finds one event's speakers by joining the speaker-event
 * link table on speakerId, keeping only published, active speakers.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Data model for the Speakers table.
 */
public class Speaker extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Speakers.toString();
    public static final String LINKS_TABLE = Database.TABLES_INFO.TABLES.SpeakerEventLinks.toString();

    public Speaker(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    /** The published, active speakers linked to the event, by last then first name. */
    public static Cursor getSpeakersByEventId(String eventObjectId) {
        // Only the Speakers columns are selected, so the rows carry no link-table columns; names
        // are ordered ignoring case, so "adams" sorts before "Baker".
        return new QueryBuilder()
            .setSelect(TABLE_NAME + ".*")
            .setFrom(TABLE_NAME)
            .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, LINKS_TABLE, "speakerId")
            .setWhereClause(LINKS_TABLE, "eventId", eventObjectId)
            .setWhereClause(TABLE_NAME, "publish", "1")
            .setWhereClause(TABLE_NAME, "qmActive", "1")
            .setOrderBy(lowerFunction("lastName"), lowerFunction("firstName"))
            .execute();
    }
}
