package com.dralatix.quickstart.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * An event in the user's list: a snapevents row with isMine = 1 and qmActive = 1. Also keeps
 * which event and locale are current.
 */
public class MySnapEvent extends SnapEvent {

    private static final String PREF_CURRENT_APP_ID = "current_app_id";
    private static final String PREF_CURRENT_LOCALE = "current_locale";
    private static final String MINE = "isMine = 1 AND qmActive = 1";

    public MySnapEvent(Cursor cursor, int position) {
        super(cursor, position);
    }

    /** Loads the event by its row id. */
    public MySnapEvent(long rowId) {
        super(rowId);
    }

    /** Loads the user's event with that app id. */
    public MySnapEvent(String appId) {
        super();
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause(AppId, appId).setWhere(MINE)
                .execute();
    }

    /** The user's events, by name. */
    public static Cursor getMySnapEvents() {
        return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(MINE).setOrderBy(lowerFunction(Name))
                .execute();
    }

    /**
     * The events of the cursor from the given row on; with a header column, each new value of it
     * is put before its first event as a header (the value's text).
     */
    public static ArrayList<Object> getMySnapEventAndHeaders(Cursor cursor, String headerColumn, int startPosition)
            throws NoSuchFieldException {
        int headerIndex = TextUtils.isEmpty(headerColumn) ? -1 : cursor.getColumnIndex(headerColumn);
        if (!TextUtils.isEmpty(headerColumn) && headerIndex < 0) {
            throw new NoSuchFieldException(headerColumn);
        }
        ArrayList<Object> list = new ArrayList<Object>();
        String header = null;
        for (int i = startPosition; cursor.moveToPosition(i); i++) {
            if (headerIndex >= 0 && (i == startPosition || !TextUtils.equals(header, cursor.getString(headerIndex)))) {
                header = cursor.getString(headerIndex);
                list.add(header);
            }
            list.add(new MySnapEvent(cursor, i));
        }
        return list;
    }

    /** The current event, or null when none is current or it is not in the user's list. */
    public static MySnapEvent getCurrentMySnapEvent() {
        String appId = getCurrentSnapEventId();
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        MySnapEvent event = new MySnapEvent(appId);
        if (!event.exists()) {
            event.invalidate();
            return null;
        }
        return event;
    }

    /** The current event's app id, or null. */
    public static String getCurrentSnapEventId() {
        return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, PREF_CURRENT_APP_ID);
    }

    public static void setCurrentAppId(String appId) {
        QMSharedPreferenceUtility.setStringSharedPreferences(Globals.context, PREF_CURRENT_APP_ID, appId);
    }

    /** No event is current any more. */
    public static void resetCurrentSnapEvent() {
        setCurrentAppId(null);
    }

    /** Keeps the locale the current event's content is in. */
    public static void setCurrentLocale(String locale) {
        QMSharedPreferenceUtility.setStringSharedPreferences(Globals.context, PREF_CURRENT_LOCALE, locale);
    }

    /** The locale chosen for the current event, or null. */
    public static String getCurrentSnapEventSelectedLocale() {
        MySnapEvent event = getCurrentMySnapEvent();
        if (event == null) {
            return null;
        }
        String locale = event.getSelectedLocale();
        event.invalidate();
        return locale;
    }

    /** Stores the locale chosen for the event. */
    public static void setCurrentSelectedLocale(String locale, String appId) {
        ContentValues values = new ContentValues();
        values.put("selectedLocale", locale);
        Database.getSnapDatabase().update(TABLE_NAME, values, AppId + " = ?", new String[] { appId });
    }

    /** Puts the event in the user's list; a password given is kept for its later downloads. */
    public static void add(String appId, String password) {
        ContentValues values = new ContentValues();
        values.put("isMine", 1);
        values.put("qmActive", 1);
        if (!TextUtils.isEmpty(password)) {
            values.put("password", password);
        }
        Database.getSnapDatabase().update(TABLE_NAME, values, AppId + " = ?", new String[] { appId });
    }

    public void setAsCurrentSnapEvent() {
        setCurrentAppId(getAppId());
    }

    public String getSelectedLocale() {
        return getString("selectedLocale");
    }

    /** Whether the content is downloaded and in place. */
    public boolean isReady() {
        return isAvailable();
    }

    /** The languages the event is offered in (its locales column); empty when unknown. */
    public ArrayList<Locale> getAvailableLanguages() {
        String json = getString("locales");
        try {
            return Locale.getLocales(TextUtils.isEmpty(json) ? null : new JSONObject(json));
        } catch (JSONException e) {
            return new ArrayList<Locale>();
        }
    }

    /** The event's locale code for that language (such as "en" for en_US), or null when it has none. */
    public String getSnapEventAvailableLocale(String language) {
        for (Locale locale : getAvailableLanguages()) {
            String code = locale.getLocale();
            if (code.equalsIgnoreCase(language) || code.toLowerCase(java.util.Locale.US)
                    .startsWith(language.toLowerCase(java.util.Locale.US) + "_")) {
                return code;
            }
        }
        return null;
    }

    /** Deletes the event's downloaded databases and folder. */
    public void deleteContents() {
        if (getAppId().equals(getCurrentSnapEventId())) {
            Database.close();
        }
        delete(new File(Database.getDbFolder(getAppId())));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
