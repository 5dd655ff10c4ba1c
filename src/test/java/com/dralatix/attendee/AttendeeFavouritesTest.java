/*
 * Tests the attendee details screen, the My Favourites lists and the MyFavourite model against a
 * database that setUp prepares for each test, with "me" as the user. The helpers insert attendees
 * and favourites with plain SQL, build activities from intents, read view texts, click link spans
 * and confirm alert dialogs. open() starts a list component the way the app does and then waits
 * for its adapter, because each list loads its rows asynchronously. Rows must be inserted before a
 * screen is opened, since the screens read the database only when they load.
 */
package com.dralatix.attendee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.Intents.Insert;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.details.AttendeeDetailsWithPhotoActivity;
import com.dralatix.conference.attendee.details.ParentDetailsActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AttendeeFavouritesTest {

    @Before
    public void setUp() {
        TestEvent.create("expo");
        TestEvent.setUser("me");
    }

    /**
     * Splits the name at its spaces and uses the first two parts as the first and last name, so
     * the name must contain a space or n[1] throws. Title and company are always 'CTO' and 'Acme',
     * which the assertions rely on. Returns the largest _id, which is taken to be the row just
     * inserted.
     */
    private static long attendee(String id, String name, String email, String phone, int allowEmail, int allowPhone, String bio) {
        String[] n = name.split(" ");
        TestEvent.exec("INSERT INTO attendees (attendeeId, firstName, lastName, title, company, email, phone, allowEmail, allowPhone, bio)"
                + " VALUES (?, ?, ?, 'CTO', 'Acme', ?, ?, ?, ?, ?)", id, n[0], n[1], email, phone, allowEmail, allowPhone, bio);
        return Long.parseLong(sql("SELECT max(_id) FROM attendees"));
    }

    /**
     * Returns the first column of the first row as a string; count and aggregate queries use it.
     */
    private static String sql(String query) {
        return Database.getDatabase().compileStatement(query).simpleQueryForString();
    }

    /**
     * Defaults to no email, phone or bio, with both sharing flags set to 1.
     */
    private static long attendee(String id, String name) {
        return attendee(id, name, null, null, 1, 1, null);
    }

    /**
     * The active flag is stored as qmActive, and the user goes into the attendeeId column.
     */
    private static void favourite(String type, String id, String user, int active) {
        TestEvent.exec("INSERT INTO UserInfoDB.myfavourites (objectId, objectType, attendeeId, qmActive) VALUES (?, ?, ?, ?)",
                id, type, user, active);
    }

    private static AttendeeDetailsWithPhotoActivity details(Intent intent) {
        return Robolectric.buildActivity(AttendeeDetailsWithPhotoActivity.class, intent).setup().get();
    }

    /**
     * With photoAndVip true, both the show-photo and VIP extras are added. The first test shows
     * that the photo and bio are visible with these extras and gone without them.
     */
    private static AttendeeDetailsWithPhotoActivity details(long id, boolean photoAndVip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendeeDetailsWithPhotoActivity.class).putExtra("ID", id);
        return details(!photoAndVip ? intent
                : intent.putExtra(QMBundleKeys.ATTENDEE_DETAILS_SHOW_PHOTO, true).putExtra("VIP_COMPONENT", true));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the first ClickableSpan in the view's text, so the text must be Spanned and must hold
     * a link. Returns the intent the click started.
     */
    private static Intent tapLink(Activity a, int id) {
        TextView view = (TextView) a.findViewById(id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Checks the message of the most recent dialog and clicks its positive button. It then idles
     * the main looper so that work posted by the click runs before the next assertion.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The component started as the app does it, once its list has loaded. */
    private static MyFavouritesFragmentActivity open(String component) throws InterruptedException {
        // Launches the component by name as the app would, then builds the activity from the
        // intent that launch recorded.
        QMCommon.launchComponent(RuntimeEnvironment.getApplication(), QMComponent.getComponentByName(component));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyFavouritesFragmentActivity a = Robolectric.buildActivity(MyFavouritesFragmentActivity.class, intent).setup().get();
        TestEvent.waitUntil(() -> ((ListView) a.findViewById(R.id.listView)).getAdapter() != null);
        return a;
    }

    /** The name, company or title of each row as its adapter binds it. */
    private static List<String> rows(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row layout type holds a different one of these ids, so collecting whichever are
            // present lets one helper read the attendee, exhibitor and document lists.
            for (int id : new int[] { R.id.attendeeRowName, R.id.exhibitorRowCompany, R.id.documentRowTitle }) {
                if (row.findViewById(id) != null) {
                    rows.add(((TextView) row.findViewById(id)).getText().toString());
                }
            }
        }
        return rows;
    }

    private static MenuItem export(MyFavouritesFragmentActivity a) {
        RoboMenu menu = new RoboMenu(a);
        // The export item belongs to the list fragment, so the fragment's own menu calls are made;
        // the prepare step is what sets the item's visibility.
        Fragment list = a.getSupportFragmentManager().findFragmentById(R.id.genericListFragment);
        list.onCreateOptionsMenu(menu, a.getMenuInflater());
        list.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.export);
    }

    @Test
    public void detailsShowWhatTheAttendeeShares() {
        // Ann shares her email, and her phone is empty. The screen shows "No phone number
        // available" for the phone and makes the email a mailto link. Photo and bio are visible
        // only because of the VIP and photo extras.
        AttendeeDetailsWithPhotoActivity ann = details(attendee("a1", "Ann Lee", "ann@example.com", "", 1, 1, "<b>Keynote</b>"), true);
        assertEquals(Arrays.asList("Ann Lee", "CTO", "Acme", "No phone number available"),
                Arrays.asList(text(ann, R.id.attendeeDetailsName), text(ann, R.id.attendeeDetailsTitle),
                        text(ann, R.id.attendeeDetailsCompany), text(ann, R.id.attendeeDetailsPhone)));
        assertEquals("mailto:ann@example.com", tapLink(ann, R.id.attendeeDetailsEmail).getDataString());
        assertEquals(View.VISIBLE, ann.findViewById(R.id.attendeeDetailsPhoto).getVisibility());
        WebView bio = (WebView) ann.findViewById(R.id.attendeeDetailsBio);
        assertEquals(View.VISIBLE, bio.getVisibility());
        assertEquals("<b>Keynote</b>", shadowOf(bio).getLastLoadDataWithBaseURL().data);
        // The send-message button starts an activity that carries the email in the EXTRA_EMAIL
        // array.
        ann.findViewById(R.id.attendeeDetailsButtonSendMessage).performClick();
        assertEquals("ann@example.com", shadowOf(ann).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Bob has allowEmail set to 0, so his email is replaced by a notice. His phone becomes an
        // ACTION_DIAL link to tel:555 0100.
        AttendeeDetailsWithPhotoActivity bob = details(attendee("a2", "Bob Ray", "bob@example.com", "555 0100", 0, 1, "bio"), false);
        assertEquals("Not shared by this attendee", text(bob, R.id.attendeeDetailsEmail));
        Intent dial = tapLink(bob, R.id.attendeeDetailsPhone);
        assertEquals(Intent.ACTION_DIAL + " tel:555 0100", dial.getAction() + " " + dial.getDataString());
        assertEquals(View.GONE, bob.findViewById(R.id.attendeeDetailsPhoto).getVisibility());
        assertEquals(View.GONE, bob.findViewById(R.id.attendeeDetailsBio).getVisibility());
    }

    @Test
    public void favouriteIsAddedOnceAndRemovedAndTheListFollows() throws Exception {
        // Nobody logged in: the device's user gets a row, and the favourite is stored under it.
        TestEvent.exec("DELETE FROM UserInfoDB.users");
        // After the users table is emptied, adding a favourite must still work, with the user row
        // created on demand.
        AttendeeDetailsWithPhotoActivity a = details(attendee("a1", "Ann Lee"), false);
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        MenuItem favourite = menu.findItem(R.id.add_to_favourite);
        assertEquals("Add to My Attendee", favourite.getTitle().toString());

        shadowOf(a).clickMenuItem(R.id.add_to_favourite);
        confirm("Add this attendee to My Attendees?");
        // A second add of the same attendee, through the dialog directly, still leaves a single
        // row in the list, so adding is not duplicated.
        a.showDialog(ParentDetailsActivity.DIALOG_ADD_ATTENDEE);
        confirm("Add this attendee to My Attendees?");
        // The menu title switches only when the menu is prepared again, which is why
        // onPrepareOptionsMenu is called before each title check.
        a.onPrepareOptionsMenu(menu);
        assertEquals("Remove from My Attendee", favourite.getTitle().toString());
        assertEquals(Arrays.asList("Ann Lee"), rows(open("My Attendee")));

        // The same menu item removes the favourite once it exists. The list then comes back empty.
        shadowOf(a).clickMenuItem(R.id.add_to_favourite);
        confirm("Remove this attendee from My Attendees?");
        a.onPrepareOptionsMenu(menu);
        assertEquals("Add to My Attendee", favourite.getTitle().toString());
        assertEquals(Arrays.asList(), rows(open("My Attendee")));
    }

    @Test
    public void addToContactsPassesOnlyWhatTheAttendeeShares() {
        // allowPhone is 0, so the insert intent has a null phone even though a phone number is
        // stored.
        AttendeeDetailsWithPhotoActivity a = details(attendee("a1", "Ann Lee", "ann@example.com", "555 0100", 1, 0, null), false);
        shadowOf(a).clickMenuItem(R.id.add_to_device);
        Intent insert = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(Arrays.asList("Ann Lee", "CTO", "Acme", "ann@example.com", null), Arrays.asList(insert.getStringExtra(Insert.NAME),
                insert.getStringExtra(Insert.JOB_TITLE), insert.getStringExtra(Insert.COMPANY), insert.getStringExtra(Insert.EMAIL),
                insert.getStringExtra(Insert.PHONE)));
    }

    @Test
    public void eachListShowsTheUsersFavouritesOfItsTypeInOrderAndATapOpensDetails() throws Exception {
        long ann = attendee("a1", "Ann Lee");
        attendee("a2", "Cy Zed");
        attendee("a3", "Bob Lee");
        TestEvent.exec("INSERT INTO exhibitors (exhibitorId, company) VALUES ('e1', 'Zeta'), ('e2', 'Acme')");
        TestEvent.exec("INSERT INTO documents (documentId, title) VALUES ('d1', 'Schedule'), ('d2', 'Agenda')");
        // The type is chosen from the id's first letter: "a" gives Attendee, "e" gives Exhibitor
        // and anything else gives Document. The ids are inserted out of display order on purpose.
        for (String id : new String[] { "a2", "a3", "a1", "e1", "e2", "d1", "d2" }) {
            favourite(id.startsWith("a") ? "Attendee" : id.startsWith("e") ? "Exhibitor" : "Document", id, "me", 1);
        }
        MyFavouritesFragmentActivity attendees = open("My Attendee");
        // Attendees sort by last name and then first name: Lee with Ann comes before Lee with Bob,
        // which comes before Zed. Exhibitors sort by company and documents by title.
        assertEquals(Arrays.asList("Ann Lee", "Bob Lee", "Cy Zed"), rows(attendees));
        assertEquals(Arrays.asList("Acme", "Zeta"), rows(open("My Exhibitors")));
        assertEquals(Arrays.asList("Agenda", "Schedule"), rows(open("My Documents")));
        // Recreated (a rotation), the screen keeps one list.
        MyFavouritesFragmentActivity again = Robolectric.buildActivity(MyFavouritesFragmentActivity.class, attendees.getIntent()).setup().recreate().get();
        assertEquals(1, ((android.view.ViewGroup) again.findViewById(R.id.genericListFragment)).getChildCount());

        ListView list = (ListView) attendees.findViewById(R.id.listView);
        // Row 0 is Ann, so the details intent must carry her _id as the "ID" extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        Intent intent = shadowOf(attendees).getNextStartedActivity();
        assertEquals(ann, intent.getLongExtra("ID", 0));
        assertEquals("Ann Lee", text(details(intent), R.id.attendeeDetailsName));
    }

    @Test
    public void emptyListsNameTheirComponentsAndOfferNoExport() throws Exception {
        String[][] cases = { { "My Attendee", "Attendees" }, { "My Exhibitors", "Exhibitors" }, { "My Documents", "Documents" } };
        for (String[] c : cases) {
            MyFavouritesFragmentActivity a = open(c[0]);
            // The heading uses the component's configured title, and the subtext uses the list's
            // plural noun in two casings.
            assertEquals("Your " + QMComponent.getComponentByName(c[0]).getTitle() + " list is empty.", text(a, R.id.emptyDetailsTitle));
            assertEquals("Add " + c[1].toLowerCase() + " to it from " + c[1] + ".", text(a, R.id.emptyDetailsSubText));
            assertFalse(export(a).isVisible());
        }
    }

    @Test
    public void exportMailsOneBlockPerFavourite() throws Exception {
        attendee("a1", "Ann Lee");
        attendee("a2", "Bob Ray");
        favourite("Attendee", "a1", "me", 1);
        favourite("Attendee", "a2", "me", 1);
        MyFavouritesFragmentActivity a = open("My Attendee");
        // The documents list stays open alongside, which checks that exporting from the attendee
        // list still mails only attendees.
        open("My Documents"); // another favourites list, open at the same time, has its own type
        assertTrue(export(a).isVisible());
        shadowOf(a).clickMenuItem(R.id.export);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals("expo: My Attendees", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body has the heading, a blank line, and then per favourite a Name line and a Job
        // title line followed by two blank lines.
        assertEquals("My Attendees\n\nName: Ann Lee\nJob title: CTO\n\n\nName: Bob Ray\nJob title: CTO\n\n\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lookupFindsOnlyTheUsersActiveFavouriteOfThatType() {
        attendee("a1", "Ann Lee");
        // Stores Ann as a favourite of "me". The three-argument constructor then looks up a row by
        // object, user and type, and _id is null when nothing matches.
        MyFavourite.create(new Attendee("a1"), "me").save();
        assertEquals("me", new MyFavourite("a1", "me", "Attendee").getString("attendeeId"));
        assertNull(new MyFavourite("a1", "you", "Attendee").getString("_id"));
        assertNull(new MyFavourite("a1", "me", "Exhibitor").getString("_id"));

        // inactivate keeps the row and sets qmActive to 0, so the lookup misses it while the table
        // still holds one row with 0.
        new MyFavourite("a1", "me", "Attendee").inactivate();
        assertNull(new MyFavourite("a1", "me", "Attendee").getString("_id"));
        assertEquals("0", sql("SELECT group_concat(qmActive) FROM UserInfoDB.myfavourites"));
    }

    @Test
    public void favouritesWithTableKeepTheUsersActiveOnesInOrderIgnoringCase() {
        // The lowercase "adams" tests case-insensitive ordering. In a binary comparison, 'B' (66)
        // sorts before 'a' (97), and Baker would come first.
        long adams = attendee("a1", "Al adams");
        attendee("a2", "Bea Baker");
        attendee("a3", "Cy Cole");
        favourite("Attendee", "a2", "me", 1);
        favourite("Attendee", "a1", "me", 1);
        favourite("Attendee", "a3", "me", 0);
        favourite("Attendee", "a3", "you", 1);
        favourite("Exhibitor", "a3", "me", 1);
        // Only a1 and a2 qualify. a3's rows are inactive, belong to another user or have the
        // Exhibitor type.
        Cursor c = MyFavourite.getFavouritesWithTable("Attendee", "attendees", "lastName", "firstName");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(adams, c.getLong(c.getColumnIndex("_id")));
        c.moveToNext();
        assertEquals("Baker", c.getString(c.getColumnIndex("lastName")));
    }
}
