/*
 * Holds only column names and the table name for the table tying attendees to categories; Attendee
 * joins on it and uses its category ids to build the current user's category subquery.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Data model for AttendeeCategoryAttendeeLinks table.
 */
public class AttendeeCategoryAttendeeLink extends ActiveRecord {
	
	public static final String AttendeeId = "attendeeId";
	public static final String AttendeeCategoryId = "attendeeCategoryId";
	public static final String AttendeeCategoryAttendeeLinkId = "attendeeCategoryAttendeeLinkId";

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AttendeeCategoryAttendeeLinks.toString();
}
