/*
 * Checks per-event storage. Each event gets a folder under the app's files that holds a conference
 * database and a user database. The user id falls back to a generated device id, and switching or
 * swapping the current event keeps that event's user. The tests also cover the list of the user's
 * events, locale matching, readiness flags taken from files in the folder, removing an event, and
 * values read from the app configuration.
 */
package com.dralatix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.testutil.TestEvent;
import com.dralatix.utility.QMSharedPreferenceUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    @Test
    public void eachEventHasItsOwnAttachedUserDatabase() {
        // Event one gets a user row, so its id reads back as u1 once it is current again below.
        TestEvent.create("one");
        TestEvent.setUser("u1");
        File folder = new File(Globals.context.getFilesDir(), "events/one");
        // The folder is the files dir plus events/ plus the app id, so one maps to events/one.
        assertEquals(folder.getPath(), Database.getDbFolder("one"));
        assertTrue(new File(folder, "ConferenceDB.db").exists() && new File(folder, "UserInfo.db").exists());
        TestEvent.create("two");
        // No user row: the device's user gets one, made once.
        String device = User.getUserAttendeeId();
        // Both calls must give the same value: the device id is made once and then reused.
        assertTrue(device.startsWith("device-") && device.equals(User.getUserAttendeeId()));
        MySnapEvent.setCurrentAppId("one");
        assertEquals("u1", User.getUserAttendeeId());
        // Swapping the database keeps the current event's user, so the id is still u1 afterwards.
        Database.swapDatabase();
        assertEquals("u1", User.getUserAttendeeId());
        // With no databaseinfo row the last server update reads as an empty string; after the
        // insert, the stored value reads back as given.
        assertEquals("", Database.getLastServerUpdate(Globals.context));
        TestEvent.exec("INSERT INTO databaseinfo (lastServerUpdate) VALUES ('2014-05-01 10:00:00')");
        assertEquals("2014-05-01 10:00:00", Database.getLastServerUpdate(Globals.context));
    }

    @Test
    public void usersEventsReadinessAndLocales() throws Exception {
        TestEvent.create("one");
        // Event two is marked as the user's and carries a locale list, while other is not the
        // user's and has no locales.
        TestEvent.execSnap("INSERT INTO snapevents (appId, name, isMine, locales) VALUES ('two', 'Two', 1, ?), ('other', 'Other', 0, NULL)",
                "{\"locales\":[{\"name\":\"English\",\"locale\":\"en_US\"},{\"name\":\"Francais\",\"locale\":\"fr\"}]}");
        Cursor mine = MySnapEvent.getMySnapEvents();
        assertEquals(2, mine.getCount());
        mine.close();

        MySnapEvent two = new MySnapEvent("two");
        assertFalse(two.isReady() || two.failedToDownload());
        // A language code with no region matches a listed locale by its prefix, so en finds en_US;
        // de matches nothing and gives null.
        assertEquals("en_US", two.getSnapEventAvailableLocale("en"));
        assertNull(two.getSnapEventAvailableLocale("de"));
        two.setAsCurrentSnapEvent();
        assertEquals("two", MySnapEvent.getCurrentSnapEventId());
        MySnapEvent.setCurrentSelectedLocale("fr", "two");
        assertEquals("fr", MySnapEvent.getCurrentSnapEventSelectedLocale());
        // Opening the current event's database makes it ready; a file named failed in its folder
        // then turns it into a failed download.
        Database.getDatabase();
        assertTrue(two.isReady());
        new File(Database.getDbFolder("two"), "failed").createNewFile();
        assertFalse(two.isReady());
        assertTrue(two.failedToDownload());
        two.deleteContents();
        assertFalse(new File(Database.getDbFolder("two")).exists());
        // Once inactivated and invalidated the event no longer exists, and with it gone there is
        // no current event.
        two.inactivate();
        two.invalidate();
        assertFalse(new MySnapEvent("two").exists());
        assertFalse(new MySnapEvent("other").exists());
        assertNull(MySnapEvent.getCurrentMySnapEvent());
    }

    @Test
    public void componentsDetailKeysAndServerAddressComeFromTheConfig() {
        TestEvent.create("one");
        QMComponent feed = QMComponent.getComponentByName("Activity Feed");
        QMHeader search = feed.getHeaders().get(0);
        assertTrue(search.isVisible() && search.visible == QMHeader.HEADER_VIS.visible);
        assertEquals("My Attendees", QMComponent.getComponentByName("My Attendee").getTitle());
        assertFalse(QMComponent.componentsContain("Documents"));

        assertEquals(3, QMDetailComponent.getDetailComponent("EventDetails").getFragmentClassNames().size());
        // Only configured detail keys resolve; an unconfigured key gives null.
        assertNull(QMDetailComponent.getDetailComponent("SpeakerDetails"));

        assertEquals("http://127.0.0.1:8080", QMSnapApp.getServerUrl());
        // A stored server_url preference overrides the configured address, so the read right after
        // it gives the new port.
        QMSharedPreferenceUtility.setStringSharedPreferences(Globals.context, "server_url", "http://127.0.0.1:9999");
        assertEquals("http://127.0.0.1:9999", QMSnapApp.getServerUrl());
    }
}
