/*
 * Seeds the "search" event with records of each content type, some matching the word "cloud" and
 * some that must stay hidden, then drives UniversalSearchActivity by typing into its search field.
 * rows() turns each list row into its visible header and texts, so a single list assertion checks
 * order, grouping and formatting together. The first test reaches the search screen through the
 * Announcements component's search menu item. The second test switches on a messaging setting
 * through reflection and sets it back afterwards.
 */
package com.dralatix.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.announcement.AnnouncementsFragmentActivity;
import com.dralatix.conference.search.UniversalSearchActivity;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.testutil.TestEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UniversalSearchTest {

    // Refused at once: the images fall back to their default drawables.
    private static final String NO_IMAGE = "http://127.0.0.1:1/image.png";

    @Before
    public void setUp() {
        TestEvent.create("search");
        // The explicit _id 7 is the ID that the event's details launch is expected to carry.
        TestEvent.exec("INSERT INTO events (_id, title, eventDate, startTime, endTime, location, venue) VALUES"
                + " (7, 'Cloud Keynote', '2014-06-03', '09:00:00', '10:30:00', 'Hall A', 'North Wing')");
        // An unpublished event: it matches "cloud" but is expected to be left out.
        TestEvent.exec("INSERT INTO events (title, publish) VALUES ('Cloud Draft', 0)");
        TestEvent.exec("INSERT INTO speakers (firstName, lastName, title, company, mediumImageUrl)"
                + " VALUES ('Ada', 'Lovelace', 'CTO', 'Cloudworks', ?)", NO_IMAGE);
        TestEvent.exec("INSERT INTO attendees (firstName, lastName, title, company) VALUES"
                + " ('Grace', 'Hopper', 'Admiral', 'Cloud Navy'), ('Alan', 'Turing', 'Fellow', 'Cloud Lab')");
        // Turing's company matches "cloud", but the inactive flag is expected to keep him out of
        // the results.
        TestEvent.exec("UPDATE attendees SET qmActive = 0 WHERE lastName = 'Turing'");
        // "Other Inc" does not match, so only one exhibitor row is expected.
        TestEvent.exec("INSERT INTO exhibitors (company, boothNumber) VALUES ('Cloud Corp', '12'), ('Other Inc', '3')");
        TestEvent.exec("INSERT INTO documents (title) VALUES ('Cloud guide')");
        TestEvent.exec("INSERT INTO tracks (title) VALUES ('Cloud track')");
        TestEvent.exec("INSERT INTO sponsors (company, imageUrl) VALUES ('Cloud Sponsor', ?)", NO_IMAGE);
    }

    @Test
    public void typedTextListsRecordsByTypeAndTapOpensEventDetails() throws Exception {
        UniversalSearchActivity search = openFromAnnouncementsSearch();
        ListView list = (ListView) search.findViewById(R.id.listView);

        type(search, "cloud");
        // A header shows only on the first row of each type, and each record makes one row, so 7
        // records give 14 entries from rows().
        assertEquals(Arrays.asList("# events", "Tue, Jun 3, 2014\n9:00 AM - 10:30 AM | Cloud Keynote | Hall A, North Wing",
                "# speakers", "Ada Lovelace | CTO | Cloudworks",
                "# attendees", "Grace Hopper | Admiral | Cloud Navy",
                "# exhibitors", "Cloud Corp | Booth number: 12",
                "# documents", "Cloud guide", "# tracks", "Cloud track", "# sponsors", "Cloud Sponsor"), rows(list));
        // The speaker's photo and the sponsor's logo show once loaded (here their defaults).
        View speaker = list.getAdapter().getView(1, null, list);
        // Adapter positions count records, not headers, so the speaker is row 1 and the sponsor is
        // row 6.
        View sponsor = list.getAdapter().getView(6, null, list);
        // The images are set asynchronously, so the test waits for them to become visible.
        awaitShown(speaker.findViewById(R.id.rowImageLeft), sponsor.findViewById(R.id.rowImageCenter));

        type(search, "nothing holds this");
        // With no match the adapter is empty, headers included.
        assertEquals(0, list.getAdapter().getCount());

        type(search, "keynote");
        // Only the event matches "keynote", so row 0 is that event.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals("com.dralatix.qmactivity.details.QMDetailsFragmentActivity", details.getComponent().getClassName());
        assertEquals("EventDetails", details.getStringExtra(QMBundleKeys.DETAIL_COMPONENT_KEY));
        assertEquals(7, details.getLongExtra("ID", 0));
    }

    @Test
    public void attendeeRowsShowTheEmailButtonWhenMessagingIsAvailable() throws Exception {
        // getSettings is not public, so reflection fetches the settings object and the flag is
        // changed on it in place.
        Method getSettings = QMSnapApp.class.getDeclaredMethod("getSettings");
        getSettings.setAccessible(true);
        JSONObject settings = (JSONObject) getSettings.invoke(null);
        settings.put("messagingAvailable", true);
        try {
            // Opened directly, without going through Announcements.
            UniversalSearchActivity search = Robolectric.buildActivity(UniversalSearchActivity.class).setup().get();
            ListView list = (ListView) search.findViewById(R.id.listView);
            // Only Grace Hopper matches, so she is row 0.
            type(search, "hopper");
            ImageView left = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.rowImageLeft);
            assertEquals(View.VISIBLE, left.getVisibility());
            assertEquals(R.drawable.button_row_email_selector, Shadows.shadowOf(left.getDrawable()).getCreatedFromResId());
        } finally {
            // Set back to false so that later tests run without messaging.
            settings.put("messagingAvailable", false);
        }
    }

    private static UniversalSearchActivity openFromAnnouncementsSearch() {
        // A plain activity is used only to launch the component and to capture the intent it
        // starts.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        QMCommon.launchComponent(app, QMComponent.getComponentByName("Announcements"));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        Activity announcements = Robolectric.buildActivity(AnnouncementsFragmentActivity.class, intent).setup().get();
        // Clicking the search menu item starts the search activity, and its intent is reused to
        // build that activity.
        Shadows.shadowOf(announcements).clickMenuItem(R.id.search);
        Intent searchIntent = Shadows.shadowOf(announcements).getNextStartedActivity();
        return Robolectric.buildActivity(UniversalSearchActivity.class, searchIntent).setup().get();
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.searchEditText)).setText(text);
        // Lets any work posted by the text change run before the list is read.
        ShadowLooper.idleMainLooper();
    }

    /** Each row as "# header" (when its header shows) and its shown texts joined by " | ". */
    private static List<String> rows(ListView list) {
        // Each row gets a fresh view from the adapter, with no recycled view passed in.
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The header is added only when its layout is visible.
            if (row.findViewById(R.id.headerRelativeLayout).getVisibility() == View.VISIBLE) {
                rows.add("# " + ((TextView) row.findViewById(R.id.rowTextHeader)).getText());
            }
            StringBuilder texts = new StringBuilder();
            for (int id : new int[] { R.id.rowTextTop, R.id.rowTextCenter, R.id.rowTextBottom }) {
                TextView text = (TextView) row.findViewById(id);
                if (text.getVisibility() == View.VISIBLE) {
                    // The separator goes only between texts, giving for example "Ada Lovelace |
                    // CTO | Cloudworks".
                    texts.append(texts.length() == 0 ? "" : " | ").append(text.getText());
                }
            }
            rows.add(texts.toString());
        }
        return rows;
    }

    private static void awaitShown(View... views) throws InterruptedException {
        for (View view : views) {
            // Waits on each view in turn until it is visible.
            TestEvent.waitUntil(() -> view.getVisibility() == View.VISIBLE);
        }
    }
}
