/*
 * Checks SnapModule's event look-ups as they go through JSONRPCWebService to an EventServer
 * started on a free loopback port for each test. Each call gets a fresh Answer as its callback,
 * and the test then blocks in await. await idles the main looper until the reply is delivered.
 * setUp must run before any call, because it points the server_url setting at the server. A
 * look-up that succeeds leaves json set, and one that fails leaves error set. In both cases the
 * Bundle handed to the web service comes back in the callback.
 */
package com.dralatix.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.testutil.TestServer;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.SnapModule;

import org.apache.http.HttpResponse;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import eventserver.EventServer;

/** Event look-ups through SnapModule against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerLookupTest {

    /**
     * Started in setUp for each test and stopped in tearDown.
     */
    private EventServer server;

    /** Records the one answer of a call. */
    static class Answer implements WebServiceCallback {
        /**
         * A count of one: whichever of webServiceFail or webServiceCallbackWithJson fires first
         * releases await, so each Answer serves a single call.
         */
        final CountDownLatch done = new CountDownLatch(1);
        JSONObject json;
        String error;
        Bundle bundle;

        /**
         * Neither this nor webServiceCallback counts the latch down, so an answer that came only
         * through them would leave await failing after its 20 s limit.
         */
        public void webServiceResponse(HttpResponse response) {
        }

        public void webServiceFail(String errorText, Bundle b) {
            error = errorText;
            bundle = b;
            done.countDown();
        }

        public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle b) {
        }

        public void webServiceCallbackWithJson(JSONObject j, Bundle b) {
            json = j;
            bundle = b;
            done.countDown();
        }

        /**
         * Returns this so that a test can read a field straight off the wait, as in
         * found.await().json.
         */
        Answer await() throws InterruptedException {
            TestServer.await(done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pinFindsTheEventOrFails() throws Exception {
        Answer found = new Answer();
        // PIN 2525 names a locked event in the server's data, and its synopsis must say so while
        // leaving the password field out.
        SnapModule.getSnapEventSynopsis(new JSONRPCWebService(found), "2525");
        JSONObject event = found.await().json;
        assertEquals("partners2026", event.getString("appId"));
        assertTrue(event.getBoolean("isLocked"));
        assertFalse(event.has("password"));
        // The stored SnapEvent built from the synopsis must keep the locked flag and count as
        // enabled on this platform.
        SnapEvent stored = SnapEvent.store(event);
        assertTrue(stored.isLocked());
        assertTrue(stored.isEnabledOnThisPlatform());

        Answer missing = new Answer();
        // No event has PIN 9999, so the call fails and its error text names the PIN; the text is
        // also the assert message, so it shows when the check fails.
        SnapModule.getSnapEventSynopsis(new JSONRPCWebService(missing), "9999");
        assertNull(missing.await().json);
        assertTrue(missing.error, missing.error.contains("9999"));
    }

    @Test
    public void qrCodeUrlNamesTheEventAndABadOneFails() throws Exception {
        // The category put here must come back in the callback's bundle, both when the look-up
        // succeeds and when it fails.
        Bundle userInfo = new Bundle();
        userInfo.putString("category", "QR");
        Answer found = new Answer();
        // Builds the download URL for the server's /event/forum2026 path, the form a scanned QR
        // code carries.
        String url = SnapEvent.getSnapEventDownloadUrl(server.getUrl() + "/event/forum2026", true, "1.0",
                QMSnapApp.getAppKey(), "");
        SnapModule.getSnapEventInfo(new JSONRPCWebService(found, userInfo), url);
        assertEquals("forum2026", found.await().json.getString("appId"));
        assertEquals(2, found.json.getJSONArray("locales").length());
        assertEquals("QR", found.bundle.getString("category"));

        Answer bad = new Answer();
        // A path that names no event must end in webServiceFail, not in JSON.
        SnapModule.getSnapEventInfo(new JSONRPCWebService(bad, userInfo),
                SnapEvent.getSnapEventDownloadUrl(server.getUrl() + "/event/nothing", true, "1.0", "k", ""));
        assertNotNull(bad.await().error);
        assertEquals("QR", bad.bundle.getString("category"));
    }

    @Test
    public void noServerReachableGivesWebServiceFail() throws Exception {
        // The address is kept so that, once the server stops, the app is pointed at a port where
        // nothing listens; the look-up must then fail through the callback rather than throw.
        String url = server.getUrl();
        server.stop();
        TestServer.pointAt(url);
        Answer answer = new Answer();
        SnapModule.getSnapEventSynopsis(new JSONRPCWebService(answer), "4711");
        assertNotNull(answer.await().error);
        assertNull(answer.json);
    }
}
