/*
 * Tests the announcements screen, started the way the app launches its component, with any extras
 * added to the launch intent. The helpers wait for the asynchronously set list adapter and read
 * each row as title|description|time. The tests cover filtering and ordering, the empty state,
 * titles, header menu items, opening details, the database swap after a download-completed
 * broadcast, and up navigation.
 */
package com.dralatix.baseutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.announcement.AnnouncementsFragmentActivity;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.service.DownloadReceiverHelper;
import com.dralatix.testutil.TestEvent;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

/** The announcements screen, started as its component. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementsScreenTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestEvent.create("announcements");
    }

    /** The screen as the app launches the component, the extras added to its intent. */
    private AnnouncementsFragmentActivity start(Bundle extras) {
        // The launch is only recorded by the shadow application. The activity is then built by
        // hand from the intent that was recorded.
        QMCommon.launchComponent(mApp, QMComponent.getComponentByName("Announcements"));
        Intent intent = Shadows.shadowOf(mApp).getNextStartedActivity().putExtras(extras);
        return Robolectric.buildActivity(AnnouncementsFragmentActivity.class, intent).setup().get();
    }

    /** The list once its rows are loaded (off the main thread). */
    private static ListView loadedList(AnnouncementsFragmentActivity screen) throws InterruptedException {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // The adapter is null until the rows have loaded, so waitUntil polls for it.
        TestEvent.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** A row as shown: title|description|time. */
    private static String row(ListView list, int position) {
        // The description view shows the HTML as plain text, so "<b>Hall A</b> opens" is read as
        // "Hall A opens".
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : new int[] { R.id.announcementRowTitle, R.id.announcementRowDescription, R.id.cardDisplayTime }) {
            text.append(text.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }

    /**
     * Date and time are stored in separate columns, formatted from the same instant in the default
     * time zone.
     */
    private static void announcement(String title, String description, long time) {
        TestEvent.exec("INSERT INTO announcements (title, description, scheduledDate, scheduledTime) VALUES (?, ?, ?, ?)",
                title, description, new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)),
                new SimpleDateFormat("H:mm:ss").format(new Date(time)));
    }

    @Test
    public void listsCurrentAnnouncementsNewestFirst() throws Exception {
        long now = System.currentTimeMillis();
        long yesterday = now - 24 * 3600 * 1000L;
        announcement("Doors open", "<b>Hall A</b> opens", yesterday);
        announcement("Lunch", "Sandwiches", now - 10 * 60 * 1000L);
        // The announcement scheduled for tomorrow is not yet due, so only two rows are listed.
        announcement("Closing", "Tomorrow", now + 24 * 3600 * 1000L);
        AnnouncementsFragmentActivity screen = start(new Bundle());
        ListView list = loadedList(screen);

        assertEquals(2, list.getAdapter().getCount());
        // The newest announcement comes first. Ten minutes ago is shown as relative time, while
        // yesterday is shown as a "MMM d" date.
        assertEquals("Lunch|Sandwiches|10 min ago", row(list, 0));
        assertEquals("Doors open|Hall A opens|" + new SimpleDateFormat("MMM d").format(new Date(yesterday)), row(list, 1));

        // A tap asks for AnnouncementDetails, which no screen of this app is configured under.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        // The list's search item is taken by the screen first (same id): it opens UniversalSearch,
        // so the list's AnnouncementSearch branch is not reached.
        Shadows.shadowOf(screen).clickMenuItem(R.id.search);
        assertEquals("UniversalSearch", Shadows.shadowOf(screen).getNextStartedActivity()
                .getStringExtra(QMBundleKeys.DETAIL_COMPONENT_KEY));
    }

    @Test
    public void withoutAnnouncementsShowsTheEmptyText() throws Exception {
        AnnouncementsFragmentActivity screen = start(new Bundle());
        ListView list = loadedList(screen);
        TextView empty = (TextView) screen.findViewById(R.id.empty);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No announcements available now", empty.getText().toString());
        // Recreated (a rotation), the screen keeps one list.
        AnnouncementsFragmentActivity again = Robolectric.buildActivity(AnnouncementsFragmentActivity.class, screen.getIntent()).setup().recreate().get();
        // Recreating the screen must not add a second list to the content container.
        assertEquals(1, ((android.view.ViewGroup) again.findViewById(R.id.content)).getChildCount());
    }

    @Test
    public void baseScreenTitleActionsUpDetailsAndDownloadSwap() throws Exception {
        AnnouncementsFragmentActivity screen = start(new Bundle());
        // The action bar title comes from the component, unless an "activity_title" extra
        // overrides it.
        assertEquals("Announcements", screen.getSupportActionBar().getTitle().toString());
        Bundle titled = new Bundle();
        titled.putString("activity_title", "News");
        assertEquals("News", start(titled).getSupportActionBar().getTitle().toString());

        // No configured header; a hidden and an overflow one added here.
        ArrayList<QMHeader> headers = QMComponent.getComponentByName("Announcements").getHeaders();
        // The header constructor is not public, so reflection is used to create headers from JSON.
        Constructor<QMHeader> header = QMHeader.class.getDeclaredConstructor(JSONObject.class);
        header.setAccessible(true);
        headers.add(header.newInstance(new JSONObject("{key: 'empty', label: 'Hidden', visible: 'hidden'}")));
        headers.add(header.newInstance(new JSONObject("{key: 'content', label: 'Map', visible: 'overflow'}")));
        Menu menu = new RoboMenu(screen);
        // The headers list belongs to the shared component configuration, so it is cleared in
        // finally to keep other tests unaffected, even if menu creation throws.
        try {
            screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        } finally {
            headers.clear();
        }
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            items.append(menu.getItem(i).getTitle()).append(menu.getItem(i).getItemId() == R.id.search ? "(search) " : " ");
        }
        // Items are ordered as the visible headers; the list's own search item has order 0 too.
        assertEquals("Map Search(search) ", items.toString());

        Bundle bundle = new Bundle();
        bundle.putLong("ID", 7);
        // An "AttendeeDetails" key starts the attendee details activity with the given bundle. A
        // "SpeakerDetails" key starts nothing here.
        screen.launchDetailsActivity(bundle, "AttendeeDetails");
        Intent details = Shadows.shadowOf(screen).getNextStartedActivity();
        assertTrue(details.getComponent().getClassName().endsWith(".AttendeeDetailsWithPhotoActivity"));
        assertEquals(7, details.getLongExtra("ID", 0));
        screen.launchDetailsActivity(bundle, "SpeakerDetails");
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());

        SQLiteDatabase before = Database.getDatabase();
        // The download-completed broadcast for this app id closes the open database, and the next
        // getDatabase returns a different instance.
        mApp.sendBroadcast(new Intent(DownloadReceiverHelper.ACTION_DOWNLOAD_COMPLETED)
                .putExtra(DownloadReceiverHelper.EXTRA_APP_ID, "announcements"));
        ShadowLooper.idleMainLooper();
        assertFalse(before.isOpen());
        assertNotSame(before, Database.getDatabase());

        // Up (home) finishes the screen.
        Shadows.shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
