/*
 * Drives the activity feed screen over announcements inserted into a fresh event. A feed is opened
 * the way the app opens its component: the intent is captured, then the activity is built and
 * shown. Tests wait for background loading and read cards through the adapter inside the list's
 * header and footer wrapper. They cover the first page and its order, paging by scroll until the
 * loading row goes, the fallback to announcements, and a pull to refresh that fetches an update
 * from a local test server and reports download progress by broadcast.
 */
package com.dralatix.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.conference.activityFeed.ActivityFeedFragmentActivity;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.testutil.TestEvent;
import com.dralatix.testutil.TestServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import static com.dralatix.testutil.TestEvent.waitUntil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import eventserver.EventServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeedTest {

    @Before
    public void setUp() {
        TestEvent.create("feed");
    }

    private static void announcements(int count) {
        // Announcement i is due on 2026-01-01 at i minutes past 8; the last one is the newest.
        for (int i = 0; i < count; i++) {
            // Hours and minutes come from i, so i = 64 gives 9:04:00, and each later i is later in
            // the day.
            TestEvent.exec("INSERT INTO announcements (title, description, scheduledDate, scheduledTime) VALUES (?, ?, ?, ?)",
                    "A" + i, "About " + i, "2026-01-01", String.format("%d:%02d:00", 8 + i / 60, i % 60));
        }
    }

    private static ActivityController<ActivityFeedFragmentActivity> startFeed() {
        QMCommon.launchComponent(RuntimeEnvironment.getApplication(), QMComponent.getComponentByName("Activity Feed"));
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // visible attaches the window after setup's create, start and resume.
        return Robolectric.buildActivity(ActivityFeedFragmentActivity.class, intent).setup().visible();
    }

    private static ListAdapter cards(ListView list) {
        // The list wraps its adapter to add header and footer rows; cards are counted on the inner
        // adapter so that those rows are left out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String title(ListView list, int position) {
        return ((TextView) cards(list).getView(position, null, list).findViewById(R.id.announcementRowTitle)).getText().toString();
    }

    @Test
    public void feedShowsNewestCardsTwentyAtATime() throws Exception {
        announcements(25);
        ActivityController<ActivityFeedFragmentActivity> feed = startFeed();
        ActivityFeedFragmentActivity activity = feed.get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && cards(list).getCount() >= 20);

        // Only the first page of 20 loads. The 25 rows come newest first, which puts A24 at
        // position 0 and A5 at 19, since 24 - 19 = 5.
        assertEquals(20, cards(list).getCount());
        View card = cards(list).getView(0, null, list);
        assertEquals("A24", ((TextView) card.findViewById(R.id.announcementRowTitle)).getText().toString());
        assertEquals("About 24", ((TextView) card.findViewById(R.id.announcementRowDescription)).getText().toString());
        assertEquals("Jan 1", ((TextView) card.findViewById(R.id.cardDisplayTime)).getText().toString());
        assertNotNull(((android.widget.ImageView) card.findViewById(R.id.cardIdentifierImage)).getDrawable());
        assertEquals("A5", title(list, 19));
        // Recreated (a rotation), the screen keeps one list.
        assertEquals(1, ((android.view.ViewGroup) feed.recreate().get().findViewById(R.id.content)).getChildCount());

        // A feed component without list items falls back to the announcements.
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), ActivityFeedFragmentActivity.class)
                .putExtra("component_name", "Announcements");
        // Started directly with a component name instead of through the launch, the screen still
        // loads the first 20 announcements.
        ListView fallback = (ListView) Robolectric.buildActivity(ActivityFeedFragmentActivity.class, plain).setup().get()
                .findViewById(android.R.id.list);
        waitUntil(() -> fallback.getAdapter() != null && cards(fallback).getCount() == 20);
        assertEquals("A24", title(fallback, 0));
    }

    /** What the list tells its scroll listener when its last rows come into view. */
    private static void scrollToEnd(ListView list) throws Exception {
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        // The total includes the header and footer rows, and the call reports the last 5 rows as
        // visible, from total - 5 on. With 23 rows, for example, rows 18 to 22 are reported on
        // screen, which is the end of the list.
        int total = list.getAdapter().getCount();
        ((AbsListView.OnScrollListener) field.get(list)).onScroll(list, total - 5, 5, total);
    }

    @Test
    public void scrollingToTheEndShowsEveryAnnouncementOnceInOrder() throws Exception {
        announcements(65);
        ActivityFeedFragmentActivity activity = startFeed().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && cards(list).getCount() >= 20);

        // The pull-down list keeps a footer of its own under the feed's loading row.
        final int listFooters = list.getFooterViewsCount() - 1;
        // Each pass scrolls once, then waits until more cards appear or the loading footer is
        // gone. The 65 rows load as 20, 40, 60 and then 65, and the limit of four passes stops the
        // loop if the footer never leaves.
        for (int pages = 1; pages < 5 && list.getFooterViewsCount() > listFooters; pages++) {
            final int shown = cards(list).getCount();
            scrollToEnd(list);
            waitUntil(() -> cards(list).getCount() > shown || list.getFooterViewsCount() == listFooters);
        }
        assertEquals(listFooters, list.getFooterViewsCount());
        // All 65 appear exactly once, newest first, so position i holds A(64 - i).
        assertEquals(65, cards(list).getCount());
        for (int i = 0; i < 65; i++) {
            assertEquals("A" + (64 - i), title(list, i));
        }
    }

    /** What letting go of a pull does: the list's refresh listener runs (a touch gesture needs a real screen). */
    @SuppressWarnings("unchecked")
    private static void pullDown(PullToRefreshListView pull) throws Exception {
        // The refresh listener is private to the pull-to-refresh base class, so it is read by
        // reflection.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        field.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) field.get(pull)).onRefresh(pull);
    }

    @Test
    public void pullingDownUpdatesTheEventAndReloadsTheFeedFromTheTop() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running.
        EventServer server = TestServer.start();
        try {
            TestEvent.create("summit2026");
            // The pattern writes two quoted SQL literals, the current date and time, which fill
            // the last two values so the announcement is due now.
            server.publish("summit2026", "INSERT INTO announcements (title, description, scheduledDate, scheduledTime) "
                    + "VALUES ('Doors open', 'Now', " + new SimpleDateFormat("''yyyy-MM-dd'', ''H:mm:ss''").format(new Date()) + ");");
            ActivityFeedFragmentActivity activity = startFeed().get();
            ListView list = (ListView) activity.findViewById(android.R.id.list);
            waitUntil(() -> list.getAdapter() != null);
            // The update exists only on the server, so the feed starts empty.
            assertEquals(0, cards(list).getCount());

            PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.listView);
            pullDown(pull);
            waitUntil(() -> {
                try {
                    // Services started by the refresh do not run on their own here, so each poll
                    // runs them. The checked exception is rethrown as an error because the lambda
                    // cannot throw it.
                    TestServer.runStartedServices();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                return cards(list).getCount() > 0;
            });
            assertEquals("Doors open", title(list, 0));
            // A successful update stores its server time, so the value is no longer empty.
            assertTrue(Database.getLastServerUpdate(activity).length() > 0);

            Intent progress = new Intent("com.dralatix.quickstart.database.downloadProgress")
                    .putExtra("com.dralatix.quickstart.database.downloadProgress", 40);
            activity.sendBroadcast(progress);
            // Idling delivers the broadcast to the screen's receiver on the main looper.
            ShadowLooper.idleMainLooper();
            ProgressBar bar = (ProgressBar) activity.findViewById(R.id.listLoadingProgressBar);
            assertEquals(View.VISIBLE, bar.getVisibility());
            // The percentage from the extra appears on the bar, which has become visible.
            assertEquals(40, bar.getProgress());
        } finally {
            server.stop();
        }
    }
}
