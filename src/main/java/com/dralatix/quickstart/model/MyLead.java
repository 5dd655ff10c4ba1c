package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A lead the user scanned: a myscannedobjects row with objectType 'lead', whose objectId is the
 * scanned attendee's id.
 */
public class MyLead extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyScannedObjects.toString();

    /** Loads the user's active lead of that attendee. */
    public MyLead(String attendeeId, String userAttendeeId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("objectId", attendeeId)
                .setWhereClause("attendeeId", userAttendeeId)
                .setWhereClause("objectType", "lead")
                .setWhere("qmActive = 1")
                .execute();
    }
}
