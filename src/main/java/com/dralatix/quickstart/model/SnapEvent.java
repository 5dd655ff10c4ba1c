package com.dralatix.quickstart.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * An event the app knows of, a row of the app-wide snapevents table.
 */
public class SnapEvent extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SnapEvents.toString();
    public static final String AppId = "appId";
    public static final String Name = "name";

    /** The marker file a failed or cancelled download leaves in the event's folder. */
    public static final String FAILED_MARKER = "failed";

    protected SnapEvent() {
        super(TABLE_NAME);
    }

    public SnapEvent(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    public SnapEvent(JSONObject json) {
        super(json, TABLE_NAME);
    }

    /** Loads the event by its row id. */
    public SnapEvent(long rowId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + rowId).execute();
    }

    /** Loads the event by its app id. */
    public SnapEvent(String appId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause(AppId, appId).execute();
    }

    /** The current event's name, or the default when no event is current. */
    public static String getCurrentContextName(String defaultName) {
        MySnapEvent event = MySnapEvent.getCurrentMySnapEvent();
        if (event == null) {
            return defaultName;
        }
        String name = event.getString(Name);
        event.invalidate();
        return TextUtils.isEmpty(name) ? defaultName : name;
    }

    /** The address that asks the server about the event a scanned code names. */
    public static String getSnapEventDownloadUrl(String url, boolean withAppKey, String version, String appKey,
            String password) {
        Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("version", version);
        if (withAppKey) {
            builder.appendQueryParameter("appKey", appKey);
        }
        if (!TextUtils.isEmpty(password)) {
            builder.appendQueryParameter("password", password);
        }
        return builder.build().toString();
    }

    /**
     * Stores an event listing of the server (appId, name, description, pin, isLocked, platforms,
     * locales, contentVersion), keeping the user's own columns of a stored one, and returns it.
     */
    public static SnapEvent store(JSONObject listing) throws JSONException {
        String appId = listing.getString(AppId);
        ContentValues values = new ContentValues();
        values.put(AppId, appId);
        values.put(Name, listing.optString(Name));
        values.put("description", listing.optString("description"));
        values.put("pin", listing.optString("pin"));
        values.put("isLocked", listing.optBoolean("isLocked"));
        JSONArray platforms = listing.optJSONArray("platforms");
        values.put("platforms", platforms == null ? "" : platforms.join(",").replace("\"", ""));
        values.put("locales", new JSONObject().put("locales", listing.optJSONArray("locales")).toString());
        values.put("contentVersion", listing.optString("contentVersion"));
        if (Database.getSnapDatabase().update(TABLE_NAME, values, AppId + " = ?", new String[] { appId }) == 0) {
            Database.getSnapDatabase().insert(TABLE_NAME, null, values);
        }
        return new SnapEvent(appId);
    }

    public String getAppId() {
        return getString(AppId);
    }

    /** Whether the event's content is downloaded and in place. */
    public boolean isAvailable() {
        String folder = Database.getDbFolder(getAppId());
        return new File(folder, Database.CONTENT_DB).exists() && !failedToDownload();
    }

    /** Whether the event's download failed or was cancelled. */
    public boolean failedToDownload() {
        return new File(Database.getDbFolder(getAppId()), FAILED_MARKER).exists();
    }

    /** Whether a password is needed to download the event. */
    public boolean isLocked() {
        return getBoolean("isLocked");
    }

    /** Whether the event is offered on Android: its platforms list (comma separated) names it or is empty. */
    public boolean isEnabledOnThisPlatform() {
        String platforms = getString("platforms");
        return TextUtils.isEmpty(platforms) || platforms.toLowerCase(java.util.Locale.US).contains("android");
    }
}
