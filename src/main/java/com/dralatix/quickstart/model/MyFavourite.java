package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A favourite of the user: a row of the user database's myfavourites table naming an object
 * (objectId, the object's own id such as its attendeeId) and its type (objectType, the model's
 * name such as "Attendee"). Removing a favourite only marks it inactive (qmActive = 0).
 */
public class MyFavourite extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyFavourites.toString();

    private MyFavourite() {
        super(TABLE_NAME);
    }

    /**
     * Looks up the user's active favourite of the object. When there is none, every column reads
     * as null.
     */
    public MyFavourite(String objectId, String userAttendeeId, String objectType) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhereClause("objectId", objectId)
            .setWhereClause("objectType", objectType)
            .setWhereClause("attendeeId", userAttendeeId)
            .setWhere("qmActive = 1")
            .execute();
    }

    /**
     * A new active favourite of the record for the user, typed by the record's model name. It is
     * stored by save().
     */
    public static MyFavourite create(ActiveRecord obj, String userAttendeeId) {
        MyFavourite favourite = new MyFavourite();
        favourite.setValue("objectId", obj.getObjectId());
        favourite.setValue("objectType", obj.getClass().getSimpleName());
        favourite.setValue("attendeeId", userAttendeeId);
        favourite.setValue("qmActive", 1);
        return favourite;
    }

    /**
     * The rows of the table whose objects the user holds as active favourites of the type. The
     * table is joined on its own id column (attendeeId for "Attendee") and ordered by the given
     * columns, ignoring case. The rows keep the table's _id.
     */
    public static Cursor getFavouritesWithTable(String objectType, String table, String... orderBy) {
        String idColumn = Character.toLowerCase(objectType.charAt(0)) + objectType.substring(1) + "Id";
        String[] order = new String[orderBy.length];
        for (int i = 0; i < orderBy.length; i++) {
            order[i] = lowerFunction(table + "." + orderBy[i]);
        }
        return new QueryBuilder()
            .setSelect(table + ".*")
            .setFrom(table)
            .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, "objectId", idColumn)
            .setWhereClause(TABLE_NAME, "objectType", objectType)
            .setWhereClause(TABLE_NAME, "attendeeId", User.getUserAttendeeId())
            .setWhere(TABLE_NAME + ".qmActive = 1")
            .setOrderBy(order)
            .execute();
    }
}
