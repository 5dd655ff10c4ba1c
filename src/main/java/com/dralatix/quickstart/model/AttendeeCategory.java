/*
 * Wraps rows of the AttendeeCategorys table; constructors either attach a caller's cursor or query
 * one category by attendeeCategoryId or by _id into mCursor.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class AttendeeCategory extends ActiveRecord {

	/**
	 * Column names used both by these queries and by Attendee's category subqueries.
	 */
	public static final String Category = "category";
	public static final String AttendeeCategoryId = "attendeeCategoryId";
	public static final String SortOrder = "sortOrder";
	
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AttendeeCategorys.toString();


	public AttendeeCategory() {
		super(TABLE_NAME);
	}

	public AttendeeCategory(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public AttendeeCategory(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}
	
	public AttendeeCategory(String attendeeCategoryId){
		super(TABLE_NAME);
		
		// Unlike the _id constructor, the id goes to setWhereClause as a separate value instead of
		// being spliced into the where text.
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(AttendeeCategoryId, attendeeCategoryId)
				.execute();
	}
	
	/**
	 * Loads the category row with the given _id.
	 */
	public AttendeeCategory(long _id){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("_id=" + _id)
		.execute();

	}
}
