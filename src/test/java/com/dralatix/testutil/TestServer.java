package com.dralatix.testutil;

import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.utility.QMSharedPreferenceUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import eventserver.EventServer;

/**
 * Test fixture: the event server stand-in on a free loopback port with the app pointed at it,
 * and the host's part of asynchronous work (started services, the main looper).
 */
public final class TestServer {

    private TestServer() {
    }

    /** Sets Globals.context, starts the stand-in on its own events and points the server_url setting at it. */
    public static EventServer start() throws IOException {
        EventServer server = EventServer.start(EventServer.DATA, 0);
        pointAt(server.getUrl());
        return server;
    }

    /** Points the app at a server address. */
    public static void pointAt(String url) {
        Globals.context = RuntimeEnvironment.getApplication();
        QMSharedPreferenceUtility.setStringSharedPreferences(Globals.context, QMSnapApp.PREF_SERVER_URL, url);
    }

    /** Runs the services the app asked to start (Robolectric only records them). */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Idles the main looper (delivering broadcasts) until the latch is down; fails after 20 s. */
    public static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!latch.await(10, TimeUnit.MILLISECONDS)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }
}
