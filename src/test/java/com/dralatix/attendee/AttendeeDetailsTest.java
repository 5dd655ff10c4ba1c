package com.dralatix.attendee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.details.AttendeeDetailsWithPhotoActivity;
import com.dralatix.conference.attendee.details.ParentDetailsActivity;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.testutil.TestEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AttendeeDetailsTest {

    @Before
    public void setUp() {
        TestEvent.create("expo");
        TestEvent.setUser("me");
    }

    static long attendee(String id, String first, String last, String email, String phone, int allowEmail, int allowPhone,
            String bio, String description) {
        TestEvent.exec("INSERT INTO attendees (attendeeId, firstName, lastName, title, company, email, phone, allowEmail,"
                + " allowPhone, bio, description) VALUES (?, ?, ?, 'CTO', 'Acme', ?, ?, ?, ?, ?, ?)",
                id, first, last, email, phone, allowEmail, allowPhone, bio, description);
        return Long.parseLong(com.dralatix.quickstart.activerecord.Database.getDatabase()
                .compileStatement("SELECT max(_id) FROM attendees").simpleQueryForString());
    }

    static AttendeeDetailsWithPhotoActivity details(long id, boolean photo, boolean vip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendeeDetailsWithPhotoActivity.class)
                .putExtra("ID", id).putExtra("VIP_COMPONENT", vip);
        if (photo) {
            intent.putExtra(QMBundleKeys.ATTENDEE_DETAILS_SHOW_PHOTO, true);
        }
        return Robolectric.buildActivity(AttendeeDetailsWithPhotoActivity.class, intent).setup().get();
    }

    private static TextView text(AttendeeDetailsWithPhotoActivity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static Intent tapLink(AttendeeDetailsWithPhotoActivity a, int id) {
        TextView view = text(a, id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void detailsShowWhatTheAttendeeShares() {
        AttendeeDetailsWithPhotoActivity ann = details(attendee("a1", "Ann", "Lee", "ann@example.com", "", 1, 1, "<b>Keynote</b>", "plain"), true, true);
        assertEquals("Ann Lee", text(ann, R.id.attendeeDetailsName).getText().toString());
        assertEquals("CTO", text(ann, R.id.attendeeDetailsTitle).getText().toString());
        assertEquals("Acme", text(ann, R.id.attendeeDetailsCompany).getText().toString());
        assertEquals("mailto:ann@example.com", tapLink(ann, R.id.attendeeDetailsEmail).getDataString());
        assertEquals("No phone number available", text(ann, R.id.attendeeDetailsPhone).getText().toString());
        assertEquals(View.VISIBLE, ann.findViewById(R.id.attendeeDetailsPhoto).getVisibility());
        WebView bio = (WebView) ann.findViewById(R.id.attendeeDetailsBio);
        assertEquals(View.VISIBLE, bio.getVisibility());
        assertEquals("<b>Keynote</b>", shadowOf(bio).getLastLoadData().data);
        ann.findViewById(R.id.attendeeDetailsButtonSendMessage).performClick();
        Intent mail = shadowOf(ann).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ann@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        AttendeeDetailsWithPhotoActivity bob = details(attendee("a2", "Bob", "Ray", "bob@example.com", "555 0100", 0, 1, "bio", ""), false, false);
        assertEquals("Not shared by this attendee", text(bob, R.id.attendeeDetailsEmail).getText().toString());
        Intent dial = tapLink(bob, R.id.attendeeDetailsPhone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().startsWith("tel:555"));
        assertEquals(View.GONE, bob.findViewById(R.id.attendeeDetailsPhoto).getVisibility());
        assertEquals(View.GONE, bob.findViewById(R.id.attendeeDetailsBio).getVisibility());
    }

    private static AlertDialog confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void favouriteIsAddedOnceAndRemovedAndTheListFollows() throws Exception {
        AttendeeDetailsWithPhotoActivity a = details(attendee("a1", "Ann", "Lee", "", "", 1, 1, "", ""), false, false);
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        MenuItem favourite = menu.findItem(R.id.add_to_favourite);
        assertTrue(favourite.isVisible());
        assertFalse(menu.findItem(R.id.new_note).isVisible());
        assertEquals("Add to My Attendee", favourite.getTitle().toString());

        shadowOf(a).clickMenuItem(R.id.add_to_favourite);
        confirm("Add this attendee to My Attendees?");
        a.showDialog(ParentDetailsActivity.DIALOG_ADD_ATTENDEE);
        confirm("Add this attendee to My Attendees?");
        a.onPrepareOptionsMenu(menu);
        assertEquals("Remove from My Attendee", favourite.getTitle().toString());
        assertEquals(Collections.singletonList("Ann Lee"), MyFavouritesTest.rows(MyFavouritesTest.open("My Attendee")));

        shadowOf(a).clickMenuItem(R.id.add_to_favourite);
        confirm("Remove this attendee from My Attendees?");
        a.onPrepareOptionsMenu(menu);
        assertEquals("Add to My Attendee", favourite.getTitle().toString());
        assertEquals(Collections.emptyList(), MyFavouritesTest.rows(MyFavouritesTest.open("My Attendee")));
    }

    @Test
    public void addToContactsPassesOnlyWhatTheAttendeeShares() {
        AttendeeDetailsWithPhotoActivity a = details(attendee("a1", "Ann", "Lee", "ann@example.com", "555 0100", 1, 0, "", ""), false, false);
        shadowOf(a).clickMenuItem(R.id.add_to_device);
        Intent insert = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
        assertEquals(Arrays.asList("Ann Lee", "CTO", "Acme", "ann@example.com"), Arrays.asList(
                insert.getStringExtra(ContactsContract.Intents.Insert.NAME),
                insert.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE),
                insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY),
                insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL)));
        assertFalse(insert.hasExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
