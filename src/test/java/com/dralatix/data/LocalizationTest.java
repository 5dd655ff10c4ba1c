/*
 * Checks how display strings are looked up. A key's value comes from the current event's uistrings
 * table, or else from the given default or string resource. Exceptions are when localization is
 * off in the config, or when the show-key developer setting makes the key itself appear.
 * Placeholder filling is covered as well.
 */
package com.dralatix.data;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.localization.L;
import com.dralatix.testutil.TestEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class LocalizationTest {

    @Before
    public void setUp() {
        TestEvent.create("demo");
        // The key indicator is static, so it is switched off before and after each test; this
        // stops a test that turns it on from leaking into the others.
        L.setLocaleKeyIndicator(false);
        TestEvent.exec("INSERT INTO uistrings (name, value) VALUES ('LABEL_ABOUT', 'A propos'), ('componentSpeakersTitle', 'Orateurs')");
    }

    @After
    public void tearDown() {
        L.setLocaleKeyIndicator(false);
    }

    @Test
    public void valueOfTheCurrentEventElseTheDefault() {
        assertEquals("A propos", L.getString(L.LABEL_ABOUT, "About"));
        assertEquals("Orateurs", L.getString(L.componentSpeakersTitle));
        // LABEL_ADMIN has no row, so the default is returned; when a resource id is passed, the
        // default is that resource's text.
        assertEquals("Admin", L.getString(L.LABEL_ADMIN, "Admin"));
        assertEquals("Conference", L.getString(Globals.context, L.LABEL_ADMIN, R.string.app_name));
        // An empty key gives the default.
        assertEquals("x", L.getString("", "x"));
    }

    @Test
    public void defaultWhenLocalizationIsOff() throws Exception {
        // Reading the setting first loads the static config, so the reflected field below is
        // filled.
        QMSnapApp.isLocaleEnabled();
        Field config = QMSnapApp.class.getDeclaredField("sConfig");
        config.setAccessible(true);
        JSONObject settings = ((JSONObject) config.get(null)).getJSONObject("settings");
        settings.put("localeEnabled", false);
        try {
            assertEquals("About", L.getString(L.LABEL_ABOUT, "About"));
        } finally {
            settings.put("localeEnabled", true);
        }
    }

    @Test
    public void keyItselfWhenTheShowKeyPreferenceIsOn() throws Exception {
        Field flag = L.class.getDeclaredField("SHOW_LOCALE_KEY_IND");
        flag.setAccessible(true);
        // Clearing the cached flag makes the next lookup read the preference set below.
        flag.set(null, null);
        PreferenceManager.getDefaultSharedPreferences(Globals.context).edit().putBoolean("settingDev_showLocaleKey", true).commit();
        // The key name comes back in place of both the stored value and the default.
        assertEquals("LABEL_ABOUT", L.getString(L.LABEL_ABOUT, "About"));
    }

    @Test
    public void formatFillsPlaceholdersOnlyWhenThereAreBraces() {
        assertEquals("Hello Ann, you have 2", L.format("Hello {0}, you have {1}", "Ann", "2"));
        // Without braces the text comes back unchanged, apostrophe included, and the extra
        // argument is ignored.
        assertEquals("Don't stop", L.format("Don't stop", "x"));
        assertEquals("", L.format(""));
    }
}
