/*
 * Runs event downloads and content updates through the app's download and update services against
 * a local EventServer that starts before each test and stops after it. lookUp stores an event
 * fetched by its PIN. download and update start the services and record each broadcast as a short
 * string in seen. A callback that ends a run counts down ended so the test can wait on it. seen
 * and ended are shared: update resets both itself but download does not, so a test that downloads
 * twice resets them in between.
 */
package com.dralatix.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.Locale;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.quickstart.model.UiString;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.quickstart.service.DownloadReceiverHelper;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;
import com.dralatix.quickstart.service.SnapEventDownloadService;
import com.dralatix.testutil.TestServer;
import com.dralatix.utility.BackgroundDatabaseUpdateReminder;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.module.LocaleModule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import eventserver.EventServer;

/** Event content downloads and updates through the app's services against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownloadTest {

    private EventServer server;
    private Context context;
    /**
     * Broadcasts in arrival order, for example "started summit2026", then "progress 100", then
     * "finished summit2026".
     */
    private final List<String> seen = new ArrayList<String>();
    /**
     * With a count of 1, the first ending callback releases the wait, so each later run needs a
     * fresh latch.
     */
    private CountDownLatch ended = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The application context that the services and receivers use.
        context = Globals.context;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Stores the event of the PIN as the server lists it. */
    private SnapEvent lookUp(String pin) throws Exception {
        // Sends appKey and pin to getSnapEventSynopsis and stores the result; in the tests below,
        // PIN "4711" gives summit2026.
        return SnapEvent.store(JSONRPCWebService.post(JSONRPCWebService.getRpcUrl(), "getSnapEventSynopsis",
                new JSONObject().put("appKey", QMSnapApp.getAppKey()).put("pin", pin), null));
    }

    /** Downloads through SnapEventDownloadService, recording its broadcasts until one ends it. */
    private void download(SnapEvent event, String password, boolean cancel) throws Exception {
        SnapDownloadReceiverHelper helper = new SnapDownloadReceiverHelper(context);
        helper.register(new OnDownloadReceiver() {
            public void onDownloadStarted(Intent intent) {
                seen.add("started " + intent.getStringExtra("snapAppId"));
            }

            public void onDownloadProgressChange(Intent intent) {
                seen.add("progress " + intent.getIntExtra("SnapAppDownloadProgress", -1));
            }

            public void onDownloadFinished(Intent intent) {
                seen.add("finished " + intent.getStringExtra("snapAppId"));
                // Finished, canceled and failed each end the run.
                ended.countDown();
            }

            public void onDownloadCanceled(Intent intent) {
                seen.add("canceled");
                ended.countDown();
            }

            public void onDownloadFailed(Intent intent) {
                seen.add("failed");
                ended.countDown();
            }
        });
        SnapEventDownloadService.startDownload(context, event, password);
        // The event's local record is expected to exist as soon as the download is requested,
        // before any service work runs.
        assertTrue(new MySnapEvent(event.getAppId()).exists());
        if (cancel) {
            // The cancel comes before the started service runs, so the run is expected to end with
            // "canceled".
            SnapEventDownloadService.cancelDownload(context);
        }
        TestServer.runStartedServices();
        // Blocks until one of the ending callbacks counts down ended.
        TestServer.await(ended);
        // Unregistered only after the run ends, so no broadcast from this run is missed.
        helper.unregisterReceiver();
    }

    /** Starts DatabaseUpdateService and records the update broadcasts until one of the given actions. */
    private void update(String... endActions) throws Exception {
        // Unlike download, update clears the shared state itself, so it can be called several
        // times in a row.
        ended = new CountDownLatch(1);
        seen.clear();
        final List<String> ends = Arrays.asList(endActions);
        DownloadReceiverHelper helper = new DownloadReceiverHelper(context);
        helper.registerWithDatabaseDownloadReceiver(new DownloadReceiverHelper.OnDownloadStatusChangedListener() {
            // Progress and completion are recorded but do not end the wait; a failure does.
            public void onDownloadProgressChange(Intent intent, int percent) {
                seen.add("progress " + percent);
            }

            public void onDownloadFinished(Intent intent) {
                seen.add("completed " + intent.getStringExtra(DownloadReceiverHelper.EXTRA_APP_ID));
            }

            public void onDownloadFailed(String reason) {
                seen.add("failed " + reason);
                ended.countDown();
            }

            public void onDownloadCanceled() {
            }
        });
        BroadcastReceiver outcome = new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {
                // Strips the shared prefix, so the unnecessary-update action is recorded as
                // "updateUnnecessary".
                seen.add(intent.getAction().replace("com.dralatix.quickstart.database.", ""));
                // Only the actions passed in end the wait; any other action is recorded and
                // nothing more.
                if (ends.contains(intent.getAction())) {
                    ended.countDown();
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadReceiverHelper.ACTION_UPDATE_UNNECESSARY);
        filter.addAction(DownloadReceiverHelper.ACTION_UPDATE_COMPLETED);
        context.registerReceiver(outcome, filter);
        // Started with no event named, so it works on the event set as current.
        context.startService(new Intent(context, DatabaseUpdateService.class));
        TestServer.runStartedServices();
        TestServer.await(ended);
        context.unregisterReceiver(outcome);
        helper.unregisterReceivers();
    }

    private static String one(String sql) {
        Cursor c = Database.getDatabase().rawQuery(sql, null);
        try {
            // Returns the first column of the first row, or null when the query returns no rows;
            // the cursor is closed either way.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void downloadBuildsTheEventsDatabaseWithProgress() throws Exception {
        // The password is empty because this event needs none.
        download(lookUp("4711"), "", false);
        assertEquals("started summit2026", seen.get(0));
        assertTrue(seen.toString(), seen.contains("progress 100"));
        assertEquals("finished summit2026", seen.get(seen.size() - 1));
        MySnapEvent event = new MySnapEvent("summit2026");
        assertTrue(event.isReady());
        assertFalse(event.failedToDownload());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification under id 56789 is expected once the download ends.
        assertNotNull(Shadows.shadowOf(nm).getNotification(56789));

        // Makes this event's database the one Database queries, so the checks below read the
        // downloaded content.
        event.setAsCurrentSnapEvent();
        assertEquals("28", one("SELECT count(*) FROM announcements"));
        assertEquals("O'Brien", one("SELECT lastName FROM attendees WHERE attendeeId = 'p2'"));
        assertEquals("1", one("SELECT contentVersion FROM databaseinfo"));
    }

    @Test
    public void wrongPasswordOrCancelFailsWithTheMarker() throws Exception {
        SnapEvent locked = lookUp("2525");
        // A wrong password is expected to fail, to leave the failure marker set and to leave no
        // content database file.
        download(locked, "wrong", false);
        assertEquals("failed", seen.get(seen.size() - 1));
        MySnapEvent event = new MySnapEvent("partners2026");
        assertTrue(event.failedToDownload());
        assertFalse(event.isReady());
        assertFalse(new File(Database.getDbFolder("partners2026"), Database.CONTENT_DB).exists());

        // download does not reset these, so they are cleared before the second run.
        seen.clear();
        ended = new CountDownLatch(1);
        // The right password followed by a cancel is expected to leave the marker set.
        download(locked, "harbour", true);
        assertEquals("canceled", seen.get(seen.size() - 1));
        assertTrue(event.failedToDownload());
    }

    @Test
    public void newerContentIsSwappedInWhileTheSameIsUnnecessary() throws Exception {
        SnapEvent event = lookUp("4711");
        // Registers the event as current without downloading it, so the first update fetches its
        // content.
        MySnapEvent.add(event.getAppId(), null);
        MySnapEvent.setCurrentAppId(event.getAppId());
        update(DownloadReceiverHelper.ACTION_UPDATE_COMPLETED);
        assertEquals("1", one("SELECT contentVersion FROM databaseinfo"));

        // The content version is unchanged, so only the unnecessary action is recorded, with no
        // progress.
        update(DownloadReceiverHelper.ACTION_UPDATE_UNNECESSARY);
        assertEquals("[updateUnnecessary]", seen.toString());

        // publish adds one announcement and returns the new content version, "2".
        assertEquals("2", server.publish("summit2026",
                "INSERT INTO announcements (title, scheduledDate, scheduledTime) VALUES ('Extra session', '2026-12-15', '9:00:00');"));
        update(DownloadReceiverHelper.ACTION_UPDATE_COMPLETED);
        assertTrue(seen.toString(), seen.contains("completed summit2026"));
        assertEquals("updateCompleted", seen.get(seen.size() - 1));
        assertEquals("2", one("SELECT contentVersion FROM databaseinfo"));
        // With 28 announcements before it, the published row is expected at _id 29.
        assertEquals("Extra session", one("SELECT title FROM announcements WHERE _id = 29"));
    }

    @Test
    public void localeListAndContentInTheChosenLocale() throws Exception {
        download(lookUp("3030"), "", false);
        MySnapEvent.setCurrentAppId("forum2026");
        // The locale list reply comes back through Answer, and await returns it.
        ServerLookupTest.Answer answer = new ServerLookupTest.Answer();
        LocaleModule.getAvailableLocales(new JSONRPCWebService(answer));
        ArrayList<Locale> locales = Locale.getLocales(answer.await().json);
        assertEquals(2, locales.size());
        assertEquals("fr", locales.get(1).getLocale());
        assertEquals("Français", locales.get(1).getName());
        // Before the switch, the UI strings are in the default locale.
        assertEquals("Speakers", UiString.getValue("componentSpeakersTitle"));

        ended = new CountDownLatch(1);
        seen.clear();
        DownloadReceiverHelper helper = new DownloadReceiverHelper(context);
        helper.registerWithDatabaseDownloadReceiver(new DownloadReceiverHelper.OnDownloadStatusChangedListener() {
            public void onDownloadProgressChange(Intent intent, int percent) {
                seen.add("progress " + percent);
            }

            public void onDownloadFinished(Intent intent) {
                seen.add(intent.getStringExtra(DownloadReceiverHelper.EXTRA_APP_ID));
                // The listener swaps the database itself, so the French content is live before the
                // assertions run.
                Database.swapDatabase();
                ended.countDown();
            }

            public void onDownloadFailed(String reason) {
            }

            public void onDownloadCanceled() {
            }
        });
        // Requests the content for forum2026 in the locale "fr".
        BackgroundDatabaseUpdateReminder.getInstance(null).forceUpdate(QMSnapEvent.getRpcUrl("getLocaleList"),
                "forum2026", "fr", true);
        TestServer.await(ended);
        assertEquals("forum2026", seen.get(seen.size() - 1));
        assertTrue(seen.contains("progress 100"));
        assertEquals("Intervenants", UiString.getValue("componentSpeakersTitle"));
        // No "Speakers" value remains once the French strings have replaced the old ones.
        assertNull(one("SELECT value FROM uistrings WHERE value = 'Speakers'"));
    }
}
