/*
 * Checks the SQL query builder and the record class on the demo event. The tests cover how the
 * builder writes joins, conditions, grouping and ordering into text, and that executed queries
 * apply every condition and bind quoted values. A record saved from JSON must read back by column
 * name in any letter case and can be marked inactive.
 */
package com.dralatix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecord.QueryBuilder;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.testutil.TestEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryBuilderTest {

    @Before
    public void setUp() {
        TestEvent.create("demo");
    }

    @Test
    public void queryStringJoinsGroupsAndWritesValuesAsLiterals() {
        String sql = new QueryBuilder().setSelect("*").setFrom("a")
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, "b", "x")
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB.c", "y", "z")
                .setWhere("a.n = 1", "a.m = 2")
                .setWhereClause("name", "O'Brien")
                .setWhereClause("t", "c", null)
                .setGroupBy("a.x")
                .setOrderBy("p", "lower(q)")
                .buildQueryString();
        // A join given one column compares that column in both tables (b.x = a.x); given two, the
        // first belongs to the joined table and the second to the main one. Each setWhere part is
        // wrapped in parentheses, an apostrophe in a value is doubled, a null value becomes an IS
        // NULL test, and all of these are joined with AND.
        assertEquals("SELECT * FROM a INNER JOIN b ON b.x = a.x LEFT OUTER JOIN UserInfoDB.c ON UserInfoDB.c.y = a.z"
                + " WHERE (a.n = 1) AND (a.m = 2) AND name = 'O''Brien' AND (t.c IS NULL) GROUP BY a.x ORDER BY p, lower(q)", sql);
    }

    @Test
    public void executeBindsValuesAndEveryConditionApplies() {
        TestEvent.exec("INSERT INTO attendees (attendeeId, lastName, company) VALUES ('a1', ?, 'Acme'), ('a2', ?, 'Beta'), ('a3', 'Kim', 'Acme')",
                "O'Brien", "O'Brien");
        // Of the three rows only a1 matches all three conditions: a2 shares the last name, and a3
        // shares the company. A count of 1 therefore shows that no condition was dropped.
        Cursor c = new QueryBuilder().setFrom("attendees").setWhereClause("lastName", "O'Brien").setWhere("company = 'Acme'")
                .setWhereClause("qmActive", "1").execute();
        assertEquals(1, c.getCount());
        c.close();
        // joins on the named column of both tables: links to attendees and to events
        TestEvent.exec("INSERT INTO events (eventId, title) VALUES ('e1', 'Keynote'), ('e2', 'Lunch')");
        TestEvent.exec("INSERT INTO attendeeeventlinks (attendeeId, eventId) VALUES ('a1', 'e1'), ('a3', 'e1'), ('a2', 'e2')");
        // Both attendees linked to e1 come back, each joined with the event's title, and a3 is
        // expected first.
        c = Attendee.getAttendeesBy("e1");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Kim", c.getString(c.getColumnIndex("lastName")));
        assertEquals("Keynote", c.getString(c.getColumnIndex("title")));
        c.close();
    }

    @Test
    public void recordSavesReadsIgnoringCaseAndInactivates() throws Exception {
        // The JSON key with no matching column is left out of the save, and the record does not
        // exist until it is saved.
        ActiveRecord record = new ActiveRecord(new JSONObject("{\"objectId\": \"a1\", \"objectType\": \"Attendee\", \"notAColumn\": 1}"),
                "myfavourites");
        assertFalse(record.exists());
        record.save();
        assertTrue(record.exists());
        Cursor c = new QueryBuilder().setFrom("myfavourites").setWhere("_id = " + record.getId()).execute();
        ActiveRecord row = new ActiveRecord("myfavourites", c, 0);
        // Column names match without regard to case, and an unknown column gives null rather than
        // throwing.
        assertEquals("Attendee", row.getString("OBJECTTYPE"));
        assertNull(row.getString("noSuchColumn"));
        assertTrue(row.getBoolean("qmActive"));
        row.inactivate();
        row.invalidate();
        // The favourites table lives in the attached user database and is reached here by its
        // qualified name; inactivating set its qmActive to 0.
        c = new QueryBuilder().setSelect("qmActive").setFrom("UserInfoDB.myfavourites").execute();
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
    }
}
