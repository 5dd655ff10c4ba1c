package com.dralatix;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appNameResolves() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Conference", c.getString(com.dralatix.multievent.insperity2014.R.string.app_name));
        assertEquals("Conference", c.getString(c.getResources().getIdentifier("app_name", "string", c.getPackageName())));
        new android.support.v7.app.AppCompatActivity();
    }
}
