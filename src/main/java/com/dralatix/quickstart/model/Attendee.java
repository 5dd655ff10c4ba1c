/*
 * Maps rows of the Attendees table onto the ActiveRecord base and supplies the queries that read
 * them. Constructors either wrap a cursor or JSON object handed in by the caller, or run a
 * single-row query by attendeeId, _id or pin and keep the result in mCursor. The static methods
 * assemble SQL with QueryBuilder and return the open cursor, and getAttendees then turns such a
 * cursor into a list of models. Filter text goes through escapeSql before it is placed in quoted
 * literals or LIKE patterns. The category-scoped variants compare against a subquery of the
 * categories linked to User.getUserAttendeeId().
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Data model for the Attendees table.
 */
@SuppressWarnings("deprecation")
public class Attendee extends ActiveRecord {

    /**
     * Column name strings shared by the getters and the query builders below, so changing one
     * changes both the lookup key and the SQL column it names.
     */
    public static final String FirstName = "firstName";
    public static final String LastName = "lastName";

    public static final String Company = "company";
    public static final String AttendeeId = "attendeeId";

    public static final String Bio = "bio";
    public static final String SmallImageUrl = "smallImageUrl";
    public static final String LargeImageUrl = "largeImageUrl";
    public static final String MediumImageUrl = "mediumImageUrl";
    public static final String Title = "title";

    /**
     * Taken from the Database table enum, so these queries and the other models name the same
     * table as the schema does.
     */
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Attendees.toString();

    public static final String Salutation = "salutation";
    public static final String Address = "address";
    public static final String City = "city";
    public static final String State = "state";
    public static final String ZipCode = "zipCode";
    public static final String Country = "country";
    public static final String Category = "category";
    public static final String Description = "description";
    public static final String SortOrder = "sortOrder";
    public static final String AllowPhone = "allowPhone";
    public static final String AllowEmail = "allowEmail";
    public static final String AllowMessage = "allowMessage";
    public static final String Email = "email";
    public static final String Phone = "phone";
    public static final String PinId = "pinId";
    public static final String IsVIP = "isVIP";
    public static final String IsStaff = "isStaff";

    public static final String Publish = "publish";


    public Attendee() {
        super(TABLE_NAME);
    }

    public Attendee(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public Attendee(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }



    
    /**
     * Constructor to retrieve an Attendee model. 
     * Sets mCursor(0) to point at requested Attendee row.
     * @param attendeeId {@link String} the id of the requested Attendee. 
     **/
    public Attendee(String attendeeId) {
        super(TABLE_NAME);
        // A null attendeeId passes through escapeSql unchanged, and string concatenation then
        // produces the literal text attendeeId='null'.
        mCursor = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhere(AttendeeId + "='" + escapeSql(attendeeId) + "'")
            .execute();
    }
    
    /**
     * Constructor to retrieve an Attendee model by its row _id.
     */
    public Attendee(long _id){
        super(TABLE_NAME);
        // _id is a long, so it goes into the where text unquoted, for example _id=42.
        mCursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere("_id=" + _id)
        .execute();
    }

    public Attendee(JSONObject jsonAttendee) {
        super(jsonAttendee, TABLE_NAME);
    }
    
    /**
     * Constructor to retrieve an Attendee model by their unique pin code value. 
     * Sets mCursor(0) to point at requested Attendee row.
     * @param pinCode {@link String} the pin code of the requested Attendee. 
     **/
    public Attendee(String pinCode, boolean isPinCode) {
        // The isPinCode flag is never read; the extra parameter only gives this constructor a
        // signature distinct from Attendee(String).
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhere(PinId + "='" + escapeSql(pinCode) + "'")
            .execute();
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil, which SQLite reads back as O'Neil inside a quoted
        // literal; null is returned as null rather than failing.
        return value == null ? null : value.replace("'", "''");
    }

    public String getFullName(){
        // Joins the two stored values with one space, so Ann and Lee give Ann Lee.
        return getString(FirstName) + " " + getString(LastName);
    }
    
    public String getFullAddress() {
    	String address = getString(Address);
    	String city = getString(City);
    	String state = getString(State);
    	String zipCode = getString(ZipCode);
    	String country = getString(Country);
    	// State and zip code reach formatAddress already prefixed with a comma and space, so CA
    	// arrives as ", CA", while address, city and country are passed bare.
    	return TextUtility.formatAddress(address, city, ", " + state, ", " + zipCode, country);
    }
    
    public boolean isStaff(){
    	return getBoolean(IsStaff);
    }
    
    //Returns cursor for Attendees linked to the given event
    public static Cursor getAttendeesBy(String objectId){
    	// Starts from the event link table and inner-joins attendees on attendeeId and events on
    	// eventId, so only attendees with a link row whose event also exists are returned. Unlike
    	// the plain list, no active or publish filter is applied.
    	return new QueryBuilder().setSelect("*")
			.setFrom(Database.TABLES_INFO.TABLES.AttendeeEventLinks.toString())
			.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Attendee.TABLE_NAME, Attendee.AttendeeId)
			.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Events.toString(), "eventId")
			.setWhere(String.format("attendeeeventlinks.eventId = '%s'", escapeSql(objectId)))
			.setOrderBy(SortOrder, lowerFunction(LastName), lowerFunction(FirstName))
			.execute();
    }
    
    public static Cursor getAttendeesList(){
    	// Only rows with qmActive and publish both 1 are listed, ordered by sortOrder and then by
    	// last and first name passed through lowerFunction.
    	QueryBuilder qb = new QueryBuilder()
	    	.setSelect("*")
	    	.setFrom(TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.setWhereClause(Publish, "1")
			.setOrderBy(SortOrder, lowerFunction(LastName), lowerFunction(FirstName));
	    return qb.execute();
    }

    public static Cursor getAttendeesListInYourCategory(boolean showVIP) {
    	// Subquery of the category ids linked to the current user's attendee id; it is only
    	// rendered to text through buildQueryString when showVIP is false.
    	QueryBuilder innerQB = new QueryBuilder()
	    	.setSelect(AttendeeCategory.TABLE_NAME + "." + AttendeeCategory.AttendeeCategoryId)
	    	.setFrom(AttendeeCategory.TABLE_NAME)
	    	.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeCategoryAttendeeLink.TABLE_NAME, AttendeeCategory.AttendeeCategoryId)
	    	.setWhereClause(AttendeeCategoryAttendeeLink.TABLE_NAME, AttendeeCategoryAttendeeLink.AttendeeId, User.getUserAttendeeId());
    	
    	// Joining the link table yields one row per category membership, and grouping by
    	// attendeeId folds an attendee who is in several categories back into one row.
    	QueryBuilder qb = new QueryBuilder()
	        .setSelect("*")
	    	.setFrom(TABLE_NAME)
	    	.setGroupBy(TABLE_NAME + "." + Attendee.AttendeeId)
	    	.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeCategoryAttendeeLink.TABLE_NAME, Attendee.AttendeeId);
    	// With showVIP the category subquery is not used, so every VIP attendee qualifies whatever
    	// the current user's categories are.
    	if (showVIP) {
    		qb.setWhereClause(Attendee.IsVIP, "1");
    	} else {
    		String whereClause = AttendeeCategoryAttendeeLink.TABLE_NAME + "." + AttendeeCategoryAttendeeLink.AttendeeCategoryId + " IN (" + innerQB.buildQueryString() + ")";
        	qb.setWhere(whereClause);
    	}
    	
    	// Set after the branch so it applies in both cases, and qualified with the attendees table
    	// name because the query also reads the link table.
    	qb.setWhere(TABLE_NAME + "." + Publish + " = '1' AND " + TABLE_NAME + ".qmActive = '1'");
    	qb.setOrderBy(SortOrder, lowerFunction(LastName), lowerFunction(FirstName));
	    
    	return qb.execute();
	}

    public static Cursor getAttendeesListByMessageSetting(){
    	// Requires allowMessage=1 besides the active and publish flags, and orders by name alone
    	// without sortOrder.
    	return new QueryBuilder().setSelect("*")
	        .setFrom(TABLE_NAME)
	        .setWhere("qmActive = 1", "publish = 1", "allowMessage=1")
			.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName))
	        .execute();
    }
    
    public static Cursor getAttendeesListFilterByMessageSettingAndName(String filterText){
    	// Quotes are doubled by escapeSql, as in the other name filters, before the text goes
    	// into the LIKE patterns.
    	String nameFilter = escapeSql(filterText);
    	// The third pattern matches across the name boundary: filter n L finds Ann Lee through
    	// firstName||' '||lastName, though neither name alone contains it; %% in the format string
    	// emits a literal % wildcard.
    	return new QueryBuilder().setSelect("*")
	        .setFrom(TABLE_NAME)
	        .setWhere("qmActive = 1", "publish = '1'", "allowMessage = 1", String.format("(firstName like '%%%s%%' or lastName like '%%%s%%' or (firstName||' '||lastName like '%%%s%%'))", nameFilter, nameFilter, nameFilter))
			.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
	        .execute();
    }
    
    public static Cursor getAttendeesListFilterByName(String filterText){
    	String escapedText = escapeSql(filterText);
    	// An empty filter gives the pattern '%%', which matches every non-null name, so the result
    	// is then just the active, published attendees.
    	return new QueryBuilder().setSelect("*")
	        .setFrom(TABLE_NAME)
	        .setWhere("qmActive = 1", "publish = '1'", String.format("(firstName like '%%%s%%' or lastName like '%%%s%%' or (firstName||' '||lastName like '%%%s%%'))", escapedText, escapedText, escapedText))
			.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
	        .execute();
    }

    public static Cursor getAttendeesListFilterByName(String filterText, boolean showVIP){
    	String escapedText = escapeSql(filterText);
    	QueryBuilder innerQB = new QueryBuilder()
	    	.setSelect(AttendeeCategory.TABLE_NAME + "." + AttendeeCategory.AttendeeCategoryId)
	    	.setFrom(AttendeeCategory.TABLE_NAME)
	    	.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeCategoryAttendeeLink.TABLE_NAME, AttendeeCategory.AttendeeCategoryId)
	    	.setWhereClause(AttendeeCategoryAttendeeLink.TABLE_NAME, AttendeeCategoryAttendeeLink.AttendeeId, User.getUserAttendeeId());

    	
    	// Join and group by work as in getAttendeesListInYourCategory, giving one row per attendee
    	// even when several of their link rows match.
    	QueryBuilder qb = new QueryBuilder().setSelect("*")
	    	.setFrom(TABLE_NAME)
	    	.setWhere(TABLE_NAME + ".qmActive = 1", TABLE_NAME + ".publish = '1'", String.format("(firstName like '%%%s%%' or lastName like '%%%s%%' or (firstName||' '||lastName like '%%%s%%'))", escapedText, escapedText, escapedText))
	    	.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
	    	.setGroupBy(TABLE_NAME + "." + Attendee.AttendeeId)
	    	.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeCategoryAttendeeLink.TABLE_NAME, Attendee.AttendeeId);
    	// VIP mode keeps only isVIP='1' attendees with no category check; otherwise an attendee
    	// must share a category with the current user and have isVIP='0', so the two modes never
    	// return the same attendee.
    	if (showVIP) {
    		qb.setWhere(TABLE_NAME + ".isVIP='1'");
    	} else {
    		String whereClause = AttendeeCategoryAttendeeLink.TABLE_NAME + ".attendeeCategoryId IN (" + innerQB.buildQueryString() + ") AND ";
    		
        	whereClause += TABLE_NAME + ".isVIP='0'";
        	qb.setWhere(whereClause);
    	}
    	return qb.execute();
    }

    public static Cursor getAttendeesListFilterByState(String filterText){
    	return new QueryBuilder().setSelect("*")
    		.setFrom(TABLE_NAME)
    		.setWhere("qmActive = 1", "publish = 1", String.format("state like '%%%s%%'", escapeSql(filterText)))
    		.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
    		.execute();
    }
    
    public static Cursor getAttendeesListFilterByCompany(String filterText){
    	return new QueryBuilder().setSelect("*")
    		.setFrom(TABLE_NAME)
    		.setWhere("qmActive = 1", "publish = 1", String.format("company like '%%%s%%'", escapeSql(filterText)))
    		.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
    		.execute();
    }
    
    public static Cursor getAttendeesListFilterByCompany(String filterText, boolean showVIP){
    	QueryBuilder innerQB = new QueryBuilder()
    		.setSelect(AttendeeCategory.TABLE_NAME + "." + AttendeeCategory.AttendeeCategoryId)
    		.setFrom(AttendeeCategory.TABLE_NAME)
    		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeCategoryAttendeeLink.TABLE_NAME, AttendeeCategory.AttendeeCategoryId)
    		.setWhereClause(AttendeeCategoryAttendeeLink.TABLE_NAME, AttendeeCategoryAttendeeLink.AttendeeId, User.getUserAttendeeId());
    	
    	QueryBuilder qb = new QueryBuilder().setSelect("*")
        		.setFrom(TABLE_NAME)
        		.setWhere(TABLE_NAME + ".qmActive = 1", TABLE_NAME + ".publish = 1", String.format("company like '%%%s%%'", escapeSql(filterText)))
        		.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
        		.setGroupBy(TABLE_NAME + "." + Attendee.AttendeeId)
        		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeCategoryAttendeeLink.TABLE_NAME, Attendee.AttendeeId);
	    	// Same split as the name variant: VIP mode ignores categories, and the other mode
	    	// needs a shared category with the current user and isVIP='0'.
	    	if (showVIP) {
	    		qb.setWhere(TABLE_NAME + ".isVIP='1'");
	    	} else {
	    		String whereClause = AttendeeCategoryAttendeeLink.TABLE_NAME + ".attendeeCategoryId IN (" + innerQB.buildQueryString() + ") AND ";
	    		
	        	whereClause += TABLE_NAME + ".isVIP='0'";
	        	qb.setWhere(whereClause);
	    	}
	    	return qb.execute();
    }
    
    public static Cursor getAttendeesListFilterByNameCompanyState(String filterText){
    	String escapedText = escapeSql(filterText);
    	return new QueryBuilder().setSelect("*")
    		.setFrom(TABLE_NAME)
    		.setWhere("qmActive = 1", "publish = 1", String.format("(firstName like '%%%s%%' or lastName like '%%%s%%' or company like '%%%s%%' or state like '%%%s%%')", escapedText, escapedText, escapedText, escapedText))
    		.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName),
                    lowerFunction(Company))
    		.execute();
    }
    
    public static Cursor getAttendeesListFilterByNameCompany(String filterText){
    	String escapedText = escapeSql(filterText);
    	return new QueryBuilder().setSelect("*")
    		.setFrom(TABLE_NAME)
    		.setWhere("qmActive = 1", "publish = 1", String.format("(firstName like '%%%s%%' or lastName like '%%%s%%' or company like '%%%s%%')", escapedText, escapedText, escapedText))
    		.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName),
                    lowerFunction(Company))
    		.execute();
    }
    
    public static Cursor getAttendeesListFilterByNameWithoutCurrentUser(String filterText){
    	String currentUsersAttendeeId = User.getUserAttendeeId();
    	String escapedText = escapeSql(filterText);
    	return new QueryBuilder().setSelect("*")
		    .setFrom(TABLE_NAME)
		    .setWhereClause("qmActive", "1")
		    .setWhereClause(Publish, "1")
		    .setWhere(String.format("%s != '%s'", AttendeeId, currentUsersAttendeeId))
		    .setWhere(String.format("(firstName like '%%%s%%' or lastName like '%%%s%%' or (firstName||' '||lastName like '%%%s%%'))", escapedText, escapedText, escapedText))
		    .setOrderBy(lowerFunction(LastName), lowerFunction(FirstName),
                    lowerFunction(Company))
		    .execute();
    }
    
    public static Cursor getMyContacts(){
    	// Runs before the query is built, because the join names a table in the UserInfoDB schema
    	// rather than in the main database.
    	Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
    	return new QueryBuilder(Globals.context, "ConferenceDB.db").setSelect("*")
    		.setFrom(TABLE_NAME)
    		.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MyContact.TABLE_NAME, "objectId", "attendeeId")
    		.setWhere("myscannedobjects.attendeeId='"+User.getUserAttendeeId()+"'")
    		.setWhereClause("objectType", "contact")
    		.setOrderBy("attendees.lastName", "attendees.firstName")
    		.execute();
    }
    
    public static Cursor getMyLeads(){
    	Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
    	return new QueryBuilder(Globals.context, "ConferenceDB.db").setSelect("*")
	    	.setFrom(TABLE_NAME)
    		.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MyLead.TABLE_NAME, "objectId", "attendeeId")
    		.setWhere("myscannedobjects.attendeeId='"+User.getUserAttendeeId()+"'")
    		.setWhereClause("objectType", "lead")
    		.setOrderBy("attendees.lastName", "attendees.firstName")
    		.execute();
    }
    
    public static ArrayList<Attendee> getAttendees(Cursor cursor) {
    	ArrayList<Attendee> attendeeList = new ArrayList<Attendee>();
		Attendee attendee;
		// An empty cursor skips the loop and returns an empty list; the cursor is not closed here
		// and is left past its last row.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int count = 0; count < cursor.getCount(); count++) {
				// Each Attendee is built from the same cursor together with its row index count,
				// starting at 0.
				attendee = new Attendee(cursor, count);
				attendeeList.add(attendee);
				cursor.moveToNext();
			}
		}
    	return attendeeList;
    }

	public static enum TYPE_LISTING {
		NONE, EMAIL, IMAGE
	}


    public static Cursor getSearchFragment(String searchType) {
        return getAttendeesList();
    }
    
    public static ArrayList<Attendee> getAttendees(Cursor cursor, String favorite) {
    	ArrayList<Attendee> attendeeList = new ArrayList<Attendee>();
		Attendee attendee;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int count = 0; count < cursor.getCount(); count++) {
                // Each row's objectId is looked up again through Attendee(String), which runs a
                // fresh query on attendeeId, so the cursor must expose an objectId column and n
                // rows cost n extra queries.
                attendee = new Attendee(cursor.getString(cursor.getColumnIndex("objectId")));
				attendeeList.add(attendee);
				cursor.moveToNext();
			}
		}
    	return attendeeList;
    }

}
