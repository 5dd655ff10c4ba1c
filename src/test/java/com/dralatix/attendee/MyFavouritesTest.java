package com.dralatix.attendee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.attendee.details.AttendeeDetailsWithPhotoActivity;
import com.dralatix.conference.myFavourites.MyFavouritesFragmentActivity;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.testutil.TestEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyFavouritesTest {

    @Before
    public void setUp() {
        TestEvent.create("expo");
        TestEvent.setUser("me");
    }

    /** The component started as the app starts it. */
    static MyFavouritesFragmentActivity open(String component) {
        QMCommon.launchComponent(RuntimeEnvironment.getApplication(), QMComponent.getComponentByName(component));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyFavouritesFragmentActivity a = Robolectric.buildActivity(MyFavouritesFragmentActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listView);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            sleep();
            ShadowLooper.idleMainLooper();
        }
        return a;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The first text of each row as its adapter binds it. */
    static List<String> rows(MyFavouritesFragmentActivity a) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[] { R.id.attendeeRowName, R.id.exhibitorRowCompany, R.id.documentRowTitle }) {
                if (row.findViewById(id) != null) {
                    rows.add(((TextView) row.findViewById(id)).getText().toString());
                    break;
                }
            }
        }
        return rows;
    }

    private static String emptyText(MyFavouritesFragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void favourite(String type, String objectId, String user, int active) {
        TestEvent.exec("INSERT INTO UserInfoDB.myfavourites (objectId, objectType, attendeeId, qmActive) VALUES (?, ?, ?, ?)",
                objectId, type, user, active);
    }

    private static MenuItem export(MyFavouritesFragmentActivity a) {
        Fragment fragment = a.getSupportFragmentManager().findFragmentById(R.id.genericListFragment);
        RoboMenu menu = new RoboMenu(a);
        fragment.onCreateOptionsMenu(menu, a.getMenuInflater());
        fragment.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.export);
    }

    @Test
    public void eachListShowsTheUsersFavouritesOfItsTypeInOrderAndATapOpensDetails() {
        long ann = AttendeeDetailsTest.attendee("a1", "Ann", "Lee", "", "", 1, 1, "", "");
        AttendeeDetailsTest.attendee("a2", "Cy", "Zed", "", "", 1, 1, "", "");
        AttendeeDetailsTest.attendee("a3", "Bob", "Lee", "", "", 1, 1, "", "");
        TestEvent.exec("INSERT INTO exhibitors (exhibitorId, company, boothNumber) VALUES ('e1', 'Zeta', '12'), ('e2', 'Acme', '7')");
        TestEvent.exec("INSERT INTO documents (documentId, title) VALUES ('d1', 'Schedule'), ('d2', 'Agenda')");
        for (String id : new String[] { "a2", "a3", "a1" }) {
            favourite("Attendee", id, "me", 1);
        }
        for (String id : new String[] { "e1", "e2", "d1", "d2" }) {
            favourite(id.startsWith("e") ? "Exhibitor" : "Document", id, "me", 1);
        }

        MyFavouritesFragmentActivity attendees = open("My Attendee");
        assertEquals(Arrays.asList("Ann Lee", "Bob Lee", "Cy Zed"), rows(attendees));
        assertEquals(Arrays.asList("Acme", "Zeta"), rows(open("My Exhibitors")));
        assertEquals(Arrays.asList("Agenda", "Schedule"), rows(open("My Documents")));

        ListView list = (ListView) attendees.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        Intent details = shadowOf(attendees).getNextStartedActivity();
        assertEquals(ann, details.getLongExtra("ID", 0));
        assertEquals("Ann Lee", ((TextView) Robolectric.buildActivity(AttendeeDetailsWithPhotoActivity.class, details)
                .setup().get().findViewById(R.id.attendeeDetailsName)).getText().toString());
    }

    @Test
    public void emptyListsNameTheirComponents() {
        String[][] cases = { { "My Attendee", "Attendees" }, { "My Exhibitors", "Exhibitors" }, { "My Documents", "Documents" } };
        for (String[] c : cases) {
            MyFavouritesFragmentActivity a = open(c[0]);
            assertEquals("Your " + QMComponent.getComponentByName(c[0]).getTitle() + " list is empty.", emptyText(a, R.id.emptyDetailsTitle));
            assertEquals("Add " + c[1].toLowerCase() + " to it from " + c[1] + ".", emptyText(a, R.id.emptyDetailsSubText));
            assertFalse(export(a).isVisible());
        }
    }

    @Test
    public void exportMailsOneBlockPerFavourite() {
        AttendeeDetailsTest.attendee("a1", "Ann", "Lee", "", "", 1, 1, "", "");
        AttendeeDetailsTest.attendee("a2", "Bob", "Ray", "", "", 1, 1, "", "");
        favourite("Attendee", "a1", "me", 1);
        favourite("Attendee", "a2", "me", 1);
        MyFavouritesFragmentActivity a = open("My Attendee");
        assertTrue(export(a).isVisible());
        shadowOf(a).clickMenuItem(R.id.export);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals("expo: My Attendees", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My Attendees\n\nName: Ann Lee\nJob title: CTO\n\n\nName: Bob Ray\nJob title: CTO\n\n\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lookupFindsOnlyTheUsersActiveFavouriteOfThatType() {
        AttendeeDetailsTest.attendee("a1", "Ann", "Lee", "", "", 1, 1, "", "");
        Cursor c = Database.getDatabase().rawQuery("SELECT * FROM attendees", null);
        MyFavourite.create(new Attendee(c, 0), "me").save();
        c.close();
        assertEquals("me", new MyFavourite("a1", "me", "Attendee").getString("attendeeId"));
        assertNull(new MyFavourite("a1", "you", "Attendee").getString("_id"));
        assertNull(new MyFavourite("a1", "me", "Exhibitor").getString("_id"));

        new MyFavourite("a1", "me", "Attendee").inactivate();
        assertNull(new MyFavourite("a1", "me", "Attendee").getString("_id"));
        assertEquals("0", Database.getDatabase().compileStatement(
                "SELECT group_concat(qmActive) FROM UserInfoDB.myfavourites").simpleQueryForString());
    }

    @Test
    public void favouritesWithTableKeepOnlyActiveOnesOfTheUserIgnoringCaseInOrder() {
        long adams = AttendeeDetailsTest.attendee("a1", "Al", "adams", "", "", 1, 1, "", "");
        AttendeeDetailsTest.attendee("a2", "Bea", "Baker", "", "", 1, 1, "", "");
        AttendeeDetailsTest.attendee("a3", "Cy", "Cole", "", "", 1, 1, "", "");
        favourite("Attendee", "a2", "me", 1);
        favourite("Attendee", "a1", "me", 1);
        favourite("Attendee", "a3", "me", 0);
        favourite("Attendee", "a3", "you", 1);
        favourite("Exhibitor", "a3", "me", 1);
        Cursor c = MyFavourite.getFavouritesWithTable("Attendee", "attendees", "lastName", "firstName");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(adams, c.getLong(c.getColumnIndex("_id")));
        c.moveToNext();
        assertEquals("Baker", c.getString(c.getColumnIndex("lastName")));
        c.close();
    }
}
