package com.dralatix.data;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dralatix.quickstart.model.Attendee;
import com.dralatix.testutil.TestEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendeeDirectoryTest {

    @Before
    public void setUp() {
        TestEvent.create("demo");
    }

    @Test
    public void nameWithQuoteIsFound() {
        TestEvent.exec("INSERT INTO attendees (attendeeId, firstName, lastName) VALUES ('a1', 'Pat', ?)", "O'Brien");
        Cursor c = Attendee.getAttendeesListFilterByName("O'Brien");
        assertEquals(1, c.getCount());
    }
}
