package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * One row of a table: read from a cursor row or from JSON, written back with save().
 * Column names are matched ignoring case, as SQLite does.
 */
public class ActiveRecord {

    protected Cursor mCursor;
    protected String mTableName;

    // Row of mCursor this record reads; below 0 means the first row.
    private int mPosition = -1;
    // Values set on the record (from JSON or setValue); they take precedence over the cursor.
    private final TreeMap<String, Object> mValues = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    // The values of the cursor row the record was made from, read once its cursor is closed.
    private final TreeMap<String, Object> mRow = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    public ActiveRecord() {
    }

    public ActiveRecord(String tableName) {
        mTableName = tableName;
    }

    /** The record of the cursor's current row. */
    public ActiveRecord(String tableName, Cursor cursor) {
        this(tableName, cursor, cursor.getPosition());
    }

    /** The record of the cursor's row; it keeps the row's values for when the cursor is gone. */
    public ActiveRecord(String tableName, Cursor cursor, int position) {
        mTableName = tableName;
        mCursor = cursor;
        mPosition = position;
        int current = cursor.getPosition();
        if (moveToRow()) {
            String[] names = cursor.getColumnNames();
            // From the last column back, so that of two same-named columns the first one counts.
            for (int i = names.length - 1; i >= 0; i--) {
                int type = cursor.getType(i);
                mRow.put(names[i], type == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i)
                        : type == Cursor.FIELD_TYPE_NULL ? null : cursor.getString(i));
            }
            cursor.moveToPosition(current);
        }
    }

    /** A record holding the JSON object's values; nested objects and arrays are kept as JSON text. */
    public ActiveRecord(JSONObject json, String tableName) {
        mTableName = tableName;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            mValues.put(key, value == JSONObject.NULL ? null : value);
        }
    }

    protected static String lowerFunction(String column) {
        return "lower(" + column + ")";
    }

    public String getTableName() {
        return mTableName;
    }

    /** The value as text, or null when it is NULL or the record has no such column. */
    public String getString(String column) {
        Map<String, Object> held = held(column);
        if (held.containsKey(column)) {
            Object value = held.get(column);
            return value == null ? null : String.valueOf(value);
        }
        int index = columnIndex(column);
        if (index < 0 || !moveToRow() || mCursor.isNull(index)) {
            return null;
        }
        return mCursor.getString(index);
    }

    public long getLong(String column) {
        Map<String, Object> held = held(column);
        if (!held.containsKey(column)) {
            int index = columnIndex(column);
            return index < 0 || !moveToRow() ? 0 : mCursor.getLong(index);
        }
        Object value = held.get(column);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? 0 : Long.parseLong(value.toString().trim());
    }

    public int getInt(String column) {
        return (int) getLong(column);
    }

    /** True for 1 and for "true". */
    public boolean getBoolean(String column) {
        String value = getString(column);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public boolean hasColumn(String column) {
        return held(column).containsKey(column) || columnIndex(column) >= 0;
    }

    /** The row id (_id), 0 when the record has none. */
    public long getId() {
        return getLong("_id");
    }

    /** The model's own id, the column named after it: attendeeId, eventId, speakerId... */
    public String getObjectId() {
        String name = mTableName;
        for (Database.TABLES_INFO.TABLES table : Database.TABLES_INFO.TABLES.values()) {
            if (table.toString().equalsIgnoreCase(mTableName)) {
                name = table.getObjectName();
            }
        }
        return getString(Character.toLowerCase(name.charAt(0)) + name.substring(1) + "Id");
    }

    /** A person's first and last name, or else the title. */
    public String getDisplayName() {
        if (hasColumn("firstName")) {
            String first = getString("firstName");
            String last = getString("lastName");
            return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
        }
        return getString("title");
    }

    protected void setValue(String column, Object value) {
        mValues.put(column, value);
    }

    /** Whether the row is in its table. */
    public boolean exists() {
        if (mCursor != null) {
            return moveToRow();
        }
        String id = getString("_id");
        return id != null && DatabaseUtils.queryNumEntries(Database.getDatabaseForTable(mTableName), mTableName,
                "_id = ?", new String[] { id }) > 0;
    }

    /**
     * Writes the record's set values (those that are columns of its table) to its row; a record
     * without a row is inserted, replacing a row it conflicts with, and then knows its _id.
     */
    public void save() {
        SQLiteDatabase db = Database.getDatabaseForTable(mTableName);
        TreeSet<String> columns = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        Cursor info = db.rawQuery("PRAGMA table_info(" + mTableName + ")", null);
        while (info.moveToNext()) {
            columns.add(info.getString(info.getColumnIndex("name")));
        }
        info.close();
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key.equalsIgnoreCase("_id") || !columns.contains(key)) {
                continue;
            }
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof Boolean) {
                values.put(key, (Boolean) value);
            } else if (value instanceof Integer || value instanceof Long) {
                values.put(key, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(key, ((Number) value).doubleValue());
            } else {
                values.put(key, value.toString());
            }
        }
        String id = getString("_id");
        if (id == null || db.update(mTableName, values, "_id = ?", new String[] { id }) == 0) {
            mValues.put("_id", db.insertWithOnConflict(mTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE));
        }
    }

    /** Marks the row inactive (qmActive = 0). */
    public void inactivate() {
        setValue("qmActive", 0);
        save();
    }

    /** Closes the record's cursor. */
    public void invalidate() {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    /** The set values, or the kept row values when the column is not set and the cursor is closed. */
    private Map<String, Object> held(String column) {
        return mValues.containsKey(column) || mCursor != null && !mCursor.isClosed() ? mValues : mRow;
    }

    private int columnIndex(String column) {
        if (mCursor == null || mCursor.isClosed()) {
            return -1;
        }
        String[] names = mCursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(column)) {
                return i;
            }
        }
        return -1;
    }

    private boolean moveToRow() {
        return mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(Math.max(mPosition, 0));
    }

    /**
     * Builds a SELECT. Conditions from every setWhere and setWhereClause call add up (AND);
     * setWhereClause values are bound as parameters when the query runs.
     */
    public static class QueryBuilder {

        public enum JOIN_TYPE {
            INNER_JOIN("INNER JOIN"), LEFT_OUTER_JOIN("LEFT OUTER JOIN");

            private final String mSql;

            JOIN_TYPE(String sql) {
                mSql = sql;
            }
        }

        private final Context mContext;
        private final String mDbFile;
        private String mSelect = "*";
        private String mFrom;
        private String mGroupBy;
        private String mOrderBy;
        private final ArrayList<String[]> mJoins = new ArrayList<String[]>();
        // Each condition with ? for its value, and with the value as an escaped literal.
        private final ArrayList<String> mWhere = new ArrayList<String>();
        private final ArrayList<String> mWhereLiteral = new ArrayList<String>();
        private final ArrayList<String> mArgs = new ArrayList<String>();

        /** A query on the database its FROM table lives in. */
        public QueryBuilder() {
            this(null, null);
        }

        /** A query on the given database file (ConferenceDB.db comes with UserInfoDB attached). */
        public QueryBuilder(Context context, String dbFile) {
            mContext = context;
            mDbFile = dbFile;
        }

        public QueryBuilder setSelect(String select) {
            mSelect = select;
            return this;
        }

        public QueryBuilder setFrom(String table) {
            mFrom = table;
            return this;
        }

        /** Adds each condition as it is. */
        public QueryBuilder setWhere(String... conditions) {
            for (String condition : conditions) {
                mWhere.add("(" + condition + ")");
                mWhereLiteral.add("(" + condition + ")");
            }
            return this;
        }

        /** Adds column = value (IS NULL for a null value). */
        public QueryBuilder setWhereClause(String column, String value) {
            if (value == null) {
                return setWhere(column + " IS NULL");
            }
            mWhere.add(column + " = ?");
            mWhereLiteral.add(column + " = " + DatabaseUtils.sqlEscapeString(value));
            mArgs.add(value);
            return this;
        }

        public QueryBuilder setWhereClause(String table, String column, String value) {
            return setWhereClause(table + "." + column, value);
        }

        /** Joins the table on the column of that name in both tables. */
        public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String column) {
            return setJoinClause(type, table, column, column);
        }

        /** Joins on table.column = fromTable.fromColumn. */
        public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String column, String fromColumn) {
            mJoins.add(new String[] { type.mSql, table, column, fromColumn });
            return this;
        }

        public QueryBuilder setGroupBy(String groupBy) {
            mGroupBy = groupBy;
            return this;
        }

        public QueryBuilder setOrderBy(String... columns) {
            mOrderBy = String.join(", ", columns);
            return this;
        }

        /** The statement with its values written in as escaped literals. */
        public String buildQueryString() {
            return build(mWhereLiteral);
        }

        public Cursor execute() {
            SQLiteDatabase db = mDbFile != null ? Database.getInstanceWithAttachedDB(mContext, mDbFile)
                    : Database.getDatabaseForTable(mFrom);
            return db.rawQuery(build(mWhere), mArgs.toArray(new String[mArgs.size()]));
        }

        private String build(ArrayList<String> where) {
            StringBuilder sql = new StringBuilder("SELECT ").append(mSelect).append(" FROM ").append(mFrom);
            for (String[] join : mJoins) {
                sql.append(' ').append(join[0]).append(' ').append(join[1]).append(" ON ").append(join[1]).append('.')
                        .append(join[2]).append(" = ").append(mFrom).append('.').append(join[3]);
            }
            if (!where.isEmpty()) {
                sql.append(" WHERE ").append(String.join(" AND ", where));
            }
            if (mGroupBy != null) {
                sql.append(" GROUP BY ").append(mGroupBy);
            }
            if (mOrderBy != null) {
                sql.append(" ORDER BY ").append(mOrderBy);
            }
            return sql.toString();
        }
    }
}
