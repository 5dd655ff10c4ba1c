/*
 * Drives the app from its screens through AndroidHost. start launches an activity on an empty
 * stack, and tap, hold, type and scan act on what is shown. screen() renders the top screen, its
 * dialog, toasts and outside requests as text, which waitFor polls. A fresh EventServer for each
 * test answers look-ups and downloads. Tests seed events straight into the databases with
 * TestEvent, mine and expo, then check screens, stored locales, files and shared preferences.
 * holdServices keeps started services waiting so that an in-between state can be seen.
 */
package com.dralatix.snap;

import static androidhost.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.LauncherActivity;
import com.dralatix.conference.SplashActivity;
import com.dralatix.conference.announcement.AnnouncementsFragmentActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.testutil.TestEvent;
import com.dralatix.testutil.TestServer;

import eventserver.EventServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** What a user does on My Events and at the start, driven from the screens on the device stand-in against the event server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyEventsScreenTest {

    /**
     * Locale lists written to snapevents.locales: FR offers one language and EN_FR two, and which
     * one applies decides how an event opens.
     */
    private static final String FR = "{\"locales\":[{\"locale\":\"fr\",\"name\":\"Français\"}]}";
    private static final String EN_FR = "{\"locales\":[{\"locale\":\"en\",\"name\":\"English\"},{\"locale\":\"fr\",\"name\":\"Français\"}]}";

    private EventServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // One test sets the default locale to German, so it is put back to US here to keep later
        // tests opening events in English.
        java.util.Locale.setDefault(java.util.Locale.US);
    }

    private Activity myEvents() {
        // Opens My Events on a cleared host stack; the activity is returned so that a test can
        // check its result intent or whether it is finishing.
        return start(new Intent(app, SnapMainFragmentActivity.class).putExtra("activity_title", "Conference"));
    }

    private static void waitFor(String text) {
        // Fails after 10 s, and the error shows the screen at that moment.
        waitUntil(() -> screen().contains(text), 10000);
    }

    /**
     * Opens the PIN dialog, types into its field and confirms.
     */
    private static void addByPin(String pin) {
        tap("Add by PIN");
        type(pin);
        tap("OK");
    }

    /** An event in the user's list, not current: with its content ("ready"), failed ("failed") or still downloading (""). */
    private static void mine(String appId, String state, String locales, String selectedLocale) throws Exception {
        // create also makes the event current, so resetCurrentSnapEvent afterwards leaves it only
        // in the user's list.
        TestEvent.create(appId);
        TestEvent.execSnap("UPDATE snapevents SET locales = ?, selectedLocale = ? WHERE appId = ?", locales, selectedLocale, appId);
        MySnapEvent.resetCurrentSnapEvent();
        // The databases are closed before their files are marked or deleted.
        Database.close();
        File folder = new File(Database.getDbFolder(appId));
        // A ready event keeps its content database; the failure marker makes it failed, and
        // deleting the content database makes it count as still downloading.
        if (state.equals("failed")) {
            new File(folder, SnapEvent.FAILED_MARKER).createNewFile();
        } else if (state.isEmpty()) {
            new File(folder, Database.CONTENT_DB).delete();
        }
    }

    /** A ready event "Expo" with banner ads, not yet current. */
    private static void expo() {
        TestEvent.create("expo");
        TestEvent.execSnap("UPDATE snapevents SET name = 'Expo', selectedLocale = 'en'");
        // Three banners, b1 with a 2 s rotate interval and b2 and b3 with 5 s, shown in sortOrder
        // 1 to 3.
        TestEvent.exec("INSERT INTO bannerads (bannerAdId, link, rotateInterval, sortOrder) VALUES "
                + "('b1', 'one.example', 2, 1), ('b2', 'two.example', 5, 2), ('b3', 'three.example', 5, 3)");
        MySnapEvent.resetCurrentSnapEvent();
    }

    @Test
    public void startShowsTheSplashThenMyEventsThenTheChosenEventsComponents() {
        expo();
        // The launcher shows the splash first, then My Events; picking Expo returns to the
        // launcher, whose components and banner are there after 600 ms.
        start(new Intent(app, LauncherActivity.class));
        assertTrue(top() instanceof SplashActivity);
        waitFor("Add by PIN");
        tap("Expo");
        assertTrue(top() instanceof LauncherActivity);
        advance(600);
        assertTrue(screen().contains("My Attendees\n  My Exhibitors\n  My Documents\n  [Banner ad]"));
        tap("Announcements");
        assertTrue(top() instanceof AnnouncementsFragmentActivity);
    }

    @Test
    public void addByPinShowsTheEventAndDownloadsItOrTellsWhatIsWrong() {
        myEvents();
        addByPin("4711");
        waitFor("Three days of talks");
        // Services wait, so the download service has not yet run and the row can be seen
        // downloading with a busy bar; releasing them lets it reach Ready.
        holdServices = true;
        tap("Download");
        assertTrue(screen().contains("Harbour Tech Summit 2026\n  Downloading\n  (busy)"));
        holdServices = false;
        waitFor("Ready");
        // Adding the same PIN again is refused with a message naming the event.
        addByPin("4711");
        waitFor("Harbour Tech Summit 2026 is already in your events.");
        tap("OK");
        addByPin("1234");
        waitFor("No event has this ID.");
        tap("OK");
        // With no active network, the PIN look-up is refused with a toast before any request.
        shadowOf((ConnectivityManager) top().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        addByPin("4711");
        assertTrue(screen().contains("(toast) No internet connection"));
    }

    @Test
    public void scanAsksTheScannerAppAndLooksItsCodeUp() {
        myEvents();
        tap("Scan QR code");
        // The first request to another app must be the scan; scan then answers it with the event's
        // URL.
        assertEquals(IntentIntegrator.ACTION_SCAN, outside.get(0).getAction());
        scan(server.getUrl() + "/event/summit2026");
        waitFor("Three days of talks");
        tap("Cancel");
        tap("Scan QR code");
        // A URL with no event behind it gives an error dialog, and after OK the searching progress
        // must be gone.
        scan(server.getUrl() + "/nothing");
        waitFor("This QR code is not an event.");
        tap("OK");
        assertFalse(screen().contains("Looking for the event"));
    }

    @Test
    public void findListsTheServersEventsAndDownloadsThePickedOne() {
        myEvents();
        tap("Find events");
        waitFor("Partner Council 2026");
        // The search for "water" must drop the other event from the list; tapping a result
        // downloads it straight to Ready.
        type("water");
        tap("Search");
        waitUntil(() -> !screen().contains("Partner Council 2026"), 10000);
        tap("Lakeside Forum 2026");
        waitFor("Lakeside Forum 2026\n  Ready");
        assertFalse(screen().contains("[Search]"));
    }

    @Test
    public void aLockedEventAsksItsPasswordAndAWrongOneFailsTheDownload() {
        myEvents();
        // PIN 2525 is a locked event, so Download asks for its password; a wrong one marks the
        // download failed.
        addByPin("2525");
        waitFor("Closed meeting");
        tap("Download");
        waitFor("Enter the event password");
        type("wrong");
        tap("OK");
        waitFor("Partner Council 2026\n  Download failed");
    }

    @Test
    public void openingUsesTheStoredLocaleElseTheSystemsElseTheLanguageList() throws Exception {
        // stored has fr saved, system has none but offers the default US language, and other
        // offers only fr, so it needs the language list; broken and pending cannot be opened.
        mine("stored", "ready", EN_FR, "fr");
        mine("system", "ready", EN_FR, null);
        mine("other", "ready", FR, null);
        mine("broken", "failed", FR, null);
        mine("pending", "", FR, null);
        myEvents();
        tap("broken");
        assertTrue(screen().contains("(toast) The event could not be downloaded."));
        tap("pending");
        assertTrue(screen().contains("(toast) The event is still downloading. Please wait."));
        tap("other");
        waitFor("Français");
        // My Events is opened again because tapping other left it on the language list; opening
        // stored must report APPLICATION_START_EVENT_CHOSEN in its result.
        Activity events = myEvents();
        tap("stored");
        assertTrue(shadowOf(events).getResultIntent().getBooleanExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, false));
        assertEquals("fr", new MySnapEvent("stored").getSelectedLocale());
        myEvents();
        tap("system");
        // With the US default, system opens in en, which is saved, and it becomes the current
        // event.
        assertEquals("system", MySnapEvent.getCurrentSnapEventId());
        assertEquals("en", new MySnapEvent("system").getSelectedLocale());
    }

    @Test
    public void holdingOffersCancelWhileDownloadingAndDeleteOtherwise() throws Exception {
        // A ready event held offers deletion; one still downloading offers cancelling first, and
        // after OK it is failed, so holding it then offers Delete.
        mine("ev-done", "ready", null, null);
        mine("ev-busy", "", null, null);
        myEvents();
        hold("ev-done");
        assertTrue(screen().contains("Remove this event and its contents?"));
        tap("Cancel");
        hold("ev-busy");
        tap("OK");
        waitFor("ev-busy\n  Download failed");
        hold("ev-busy");
        tap("Delete");
        assertFalse(screen().contains("ev-busy"));
        // Deleting must remove the event's database folder, not only its row.
        assertFalse(new File(Database.getDbFolder("ev-busy")).exists());
    }

    @Test
    public void cancellingADownloadThatEndedUnderTheDialogMarksItFailed() {
        myEvents();
        addByPin("4711");
        waitFor("Three days of talks");
        holdServices = true;
        tap("Download");
        hold("Harbour Tech Summit 2026");
        holdServices = false;
        waitFor("Ready");
        tap("OK");
        waitFor("Harbour Tech Summit 2026\n  Download failed");
    }

    @Test
    public void aLanguagePickedIsDownloadedAndTheEventOpensInIt() throws Exception {
        Activity events = myEvents();
        // German is not among the event's locales, so opening it after the download shows the
        // language list.
        java.util.Locale.setDefault(java.util.Locale.GERMAN);
        addByPin("3030");
        waitFor("two-language forum");
        tap("Download");
        waitFor("Ready");
        tap("Lakeside Forum 2026");
        waitFor("English\n  Français");
        server.stop(); // the download fails: its reason shows and the language can be picked again
        tap("Français");
        waitFor("(toast) Connection refused");
        assertFalse(screen().contains("Setting the language"));
        server = TestServer.start();
        tap("Français");
        // Once the server is back, picking French downloads it and finishes My Events, and the
        // app's strings are French from then on.
        waitUntil(events::isFinishing, 10000);
        assertEquals("Annuler", L.getString(L.BUTTON_CANCEL, ""));
        // An event with no locales opens at once, finishing My Events without a list.
        mine("bare", "ready", null, null);
        events = myEvents();
        tap("bare");
        assertTrue(events.isFinishing());
    }

    @Test
    public void bannersRotateAtTheirIntervalsOpenTheirLinkAndResumeAfterTheLastShown() {
        expo();
        start(new Intent(app, LauncherActivity.class));
        waitFor("Add by PIN");
        tap("Expo");
        // key_ad_id in banner_pref holds the last banner shown.
        SharedPreferences shown = app.getSharedPreferences("banner_pref", 0);
        advance(600);
        assertEquals("b1", shown.getString("key_ad_id", ""));
        // At about 2400 ms b1 is still shown, and by 2700 ms its 2 s interval has passed and b2 is
        // shown.
        advance(1800);
        assertEquals("b1", shown.getString("key_ad_id", ""));
        advance(300);
        assertEquals("b2", shown.getString("key_ad_id", ""));
        tap("Banner ad");
        assertEquals("http://two.example", outside.get(outside.size() - 1).getDataString());
        assertTrue(ShadowLog.getLogsForTag("QuickAnalytics").get(0).msg.startsWith("BannerAdClick id=b2"));
        // Leaving and opening Expo again resumes after the last banner shown, so b3 comes next
        // rather than b1.
        back();
        tap("Expo");
        advance(600);
        assertEquals("b3", shown.getString("key_ad_id", ""));
    }
}
