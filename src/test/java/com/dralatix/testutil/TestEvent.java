package com.dralatix.testutil;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.MySnapEvent;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Test fixture: a current event in the user's list, with empty content and user databases made
 * from the schema assets, and SQL run on them.
 */
public final class TestEvent {

    private TestEvent() {
    }

    /** Sets Globals.context and makes the event appId (named after it) current. */
    public static void create(String appId) {
        Globals.context = RuntimeEnvironment.getApplication();
        execSnap("INSERT OR REPLACE INTO snapevents (appId, name, isMine) VALUES (?, ?, 1)", appId, appId);
        MySnapEvent.setCurrentAppId(appId);
        Database.getDatabase();
    }

    /** Runs SQL on the current event's content database; the user tables are UserInfoDB.x. */
    public static void exec(String sql, Object... args) {
        Database.getDatabase().execSQL(sql, args);
    }

    /** Runs SQL on the app-wide SnapApp.db (snapevents). */
    public static void execSnap(String sql, Object... args) {
        Database.getSnapDatabase().execSQL(sql, args);
    }

    /** Makes the user the attendee with that id. */
    public static void setUser(String attendeeId) {
        exec("DELETE FROM UserInfoDB.users");
        exec("INSERT INTO UserInfoDB.users (attendeeId) VALUES (?)", attendeeId);
    }

    /** Idles the main looper until the condition holds (lists and images load off it); fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
