package com.dralatix.baseutil;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.dralatix.conference.SplashActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.testutil.TestEvent;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The splash screen as the launcher starts it, with the splash ads of the current event. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {

    private int mSplashCount;
    private Activity mSplash;
    private long mStart;

    @Before
    public void setUp() {
        TestEvent.create("splash");
        mSplashCount = Globals.CUSTOM.SPLASH_COUNT;
    }

    @After
    public void tearDown() {
        Globals.CUSTOM.SPLASH_COUNT = mSplashCount;
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtras(SplashActivity.getIntentBundle(false));
        mStart = SystemClock.uptimeMillis();
        mSplash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** At ms after the start: the id of the ad shown last, or the result code once finished. */
    private String at(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(mStart + ms - SystemClock.uptimeMillis()));
        return mSplash.isFinishing() ? "result " + Shadows.shadowOf(mSplash).getResultCode()
                : RuntimeEnvironment.getApplication().getSharedPreferences("splash_pref", Context.MODE_PRIVATE)
                        .getString("key_ad_splash_id", "");
    }

    private static void ad(String id, String rotateInterval, int sortOrder) {
        TestEvent.exec("INSERT INTO bannerads (bannerAdId, imageUrl, rotateInterval, sortOrder) VALUES (?, ?, ?, ?)",
                id, "http://127.0.0.1:9/" + id + ".png", rotateInterval, sortOrder);
    }

    @Test
    public void showsAdsEachForItsIntervalUpToTheSplashCountThenResumesAfterTheLastShown() {
        ad("a1", "3", 1);
        ad("a2", "0", 2);
        ad("a3", "", 3);
        ad("a4", "5", 4);
        // The count includes the splash picture: 4 lets three ads show.
        Globals.CUSTOM.SPLASH_COUNT = 4;
        start();
        // The splash picture for the splash time (2 s), a1 for 3 s, a2 and a3 (0, empty) for 2 s
        // each; showing an ad takes the clock a few ms on, hence the margins.
        long[] times = { 1900, 2100, 4900, 5200, 6900, 7300, 8900, 9300 };
        String[] shown = { "", "a1", "a1", "a2", "a2", "a3", "a3", "result " + Activity.RESULT_OK };
        for (int i = 0; i < times.length; i++) {
            assertEquals("at " + times[i], shown[i], at(times[i]));
        }

        // The next start goes on after a3: a4 for its 5 s, then the list has ended.
        start();
        assertEquals("a4", at(2100));
        assertEquals("a4", at(6900));
        assertEquals("result " + Activity.RESULT_OK, at(7200));
    }

    @Test
    public void withoutAdsFinishesAfterTheSplashTime() {
        start();
        assertEquals("", at(1999));
        assertEquals("result " + Activity.RESULT_OK, at(2000));
    }
}
