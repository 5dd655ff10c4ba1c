/*
 * Tests the attendee directory queries on six attendees, three categories and the category links,
 * with a3 as the current user. a4 is unpublished and a5 is inactive, so neither should appear in
 * any result. Each query returns a cursor that names() reads by last name and closes. The filters
 * cover name, company and state matching, VIP and shared-category lists, the message setting,
 * leaving out the current user, and contacts and leads stored in UserInfoDB.
 */
package com.dralatix.data;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.testutil.TestEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttendeeDirectoryTest {

    @Before
    public void setUp() {
        TestEvent.create("demo");
        // "O'Brien" is bound as a parameter so the apostrophe reaches the data unchanged. The
        // filters then show that a quote in the search text is handled.
        TestEvent.exec("INSERT INTO attendees (attendeeId, firstName, lastName, company, state, isVIP, allowMessage, publish, qmActive) VALUES"
                + " ('a1', 'Pat', ?, 'Acme', 'TX', 0, 1, 1, 1), ('a2', 'Ann', 'Zed', 'Beta', 'CA', 1, 0, 1, 1),"
                + " ('a3', 'Bob', 'Young', 'Acme', 'CA', 0, 1, 1, 1), ('a4', 'Cy', 'Hidden', 'Acme', 'CA', 0, 1, 0, 1),"
                + " ('a5', 'Di', 'Gone', 'Acme', 'CA', 0, 1, 1, 0), ('a6', 'Ed', 'Other', 'Gamma', 'NY', 0, 1, 1, 1)", "O'Brien");
        TestEvent.exec("INSERT INTO attendeecategorys (attendeeCategoryId, category) VALUES ('c1', 'Press'), ('c2', 'Staff'), ('c9', 'Guests')");
        // a3 and a1 share both c1 and c2. a2 and a6 are in c9 only.
        TestEvent.exec("INSERT INTO attendeecategoryattendeelinks (attendeeId, attendeeCategoryId) VALUES"
                + " ('a3', 'c1'), ('a3', 'c2'), ('a1', 'c1'), ('a1', 'c2'), ('a2', 'c9'), ('a6', 'c9')");
        TestEvent.setUser("a3");
    }

    private static List<String> names(Cursor cursor) {
        ArrayList<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("lastName")));
        }
        cursor.close();
        return names;
    }

    @Test
    public void directoryHoldsOnlyPublishedActiveAttendeesByName() {
        // Ordered by last name, with unpublished a4 and inactive a5 left out.
        assertEquals(Arrays.asList("O'Brien", "Other", "Young", "Zed"), names(Attendee.getAttendeesList()));
    }

    @Test
    public void nameCompanyAndStateFilters() {
        assertEquals(Arrays.asList("O'Brien"), names(Attendee.getAttendeesListFilterByName("O'Brien")));
        // "Pat O'B" matches across first and last name together.
        assertEquals(Arrays.asList("O'Brien"), names(Attendee.getAttendeesListFilterByName("Pat O'B")));
        // Company matching ignores case: "acme" finds Acme.
        assertEquals(Arrays.asList("O'Brien", "Young"), names(Attendee.getAttendeesListFilterByCompany("acme")));
        assertEquals(Arrays.asList("Young", "Zed"), names(Attendee.getAttendeesListFilterByState("CA")));
        assertEquals(Arrays.asList("Zed"), names(Attendee.getAttendeesListFilterByNameCompany("Beta")));
        assertEquals(Arrays.asList("O'Brien"), names(Attendee.getAttendeesListFilterByNameCompanyState("TX")));
    }

    @Test
    public void vipsVersusTheUsersOwnCategories() {
        // With true, only VIPs are returned (Zed). With false, only attendees sharing a category
        // with a3 are returned, which includes a3 itself.
        assertEquals(Arrays.asList("Zed"), names(Attendee.getAttendeesListInYourCategory(true)));
        // a1 shares two categories with the user and is still listed once
        assertEquals(Arrays.asList("O'Brien", "Young"), names(Attendee.getAttendeesListInYourCategory(false)));
        assertEquals(Arrays.asList("Zed"), names(Attendee.getAttendeesListFilterByName("", true)));
        assertEquals(Arrays.asList("O'Brien"), names(Attendee.getAttendeesListFilterByName("Brien", false)));
        assertEquals(Arrays.asList("O'Brien", "Young"), names(Attendee.getAttendeesListFilterByCompany("Acme", false)));
    }

    @Test
    public void messageSettingAndCurrentUserLeftOut() {
        // Zed has allowMessage 0, so the message-setting lists leave Zed out.
        assertEquals(Arrays.asList("O'Brien", "Other", "Young"), names(Attendee.getAttendeesListByMessageSetting()));
        // Zed matches "ed" too but takes no messages
        assertEquals(Arrays.asList("Other"), names(Attendee.getAttendeesListFilterByMessageSettingAndName("ed")));
        assertEquals(Arrays.asList("O'Brien"), names(Attendee.getAttendeesListFilterByMessageSettingAndName("O'B")));
        // An empty filter matches everyone except the current user, Young.
        assertEquals(Arrays.asList("O'Brien", "Other", "Zed"), names(Attendee.getAttendeesListFilterByNameWithoutCurrentUser("")));
    }

    @Test
    public void contactsAndLeadsComeFromUserInfoDb() {
        TestEvent.exec("INSERT INTO UserInfoDB.myscannedobjects (objectId, objectType, attendeeId) VALUES"
                + " ('a1', 'contact', 'a3'), ('a2', 'lead', 'a3'), ('a6', 'contact', 'a9')");
        assertEquals(Arrays.asList("O'Brien"), names(Attendee.getMyContacts()));
        assertEquals(Arrays.asList("Zed"), names(Attendee.getMyLeads()));
        // Looks up a lead by object id and owner. invalidate is called on the lead that was found.
        MyLead lead = new MyLead("a2", "a3");
        assertEquals("a2", lead.getString("objectId"));
        lead.invalidate();
    }
}
