package com.dralatix.quickstart.activerecord;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.MySnapEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's SQLite databases: the current event's content (ConferenceDB.db) with the user's own
 * rows (UserInfo.db) attached as UserInfoDB, and the app-wide list of snap events (SnapApp.db).
 * A database missing on disk is created from its schema in assets/sql.
 */
public class Database {

    public static final String CONTENT_DB = "ConferenceDB.db";
    /** A downloaded content waiting in the event's folder to be put in place of CONTENT_DB. */
    public static final String DOWNLOADED_DB = "ConferenceDB.download.db";
    public static final String USER_DB = "UserInfo.db";
    public static final String USER_DB_ALIAS = "UserInfoDB";
    public static final String SNAP_DB = "SnapApp.db";

    public static class TABLES_INFO {
        /**
         * The tables; toString() is the table name, getObjectName() the model's name.
         */
        public enum TABLES {
            DatabaseInfo("DatabaseInfo"),
            UiStrings("UiString"),
            Announcements("Announcement"),
            BannerAds("BannerAd"),
            Attendees("Attendee"),
            AttendeeCategorys("AttendeeCategory"),
            AttendeeCategoryAttendeeLinks("AttendeeCategoryAttendeeLink"),
            AttendeeEventLinks("AttendeeEventLink"),
            Events("Event"),
            Speakers("Speaker"),
            SpeakerEventLinks("SpeakerEventLink"),
            Surveys("Survey"),
            SurveyEventLinks("SurveyEventLink"),
            Landmarks("Landmark"),
            Documents("Document"),
            Exhibitors("Exhibitor"),
            Tracks("Track"),
            Sponsors("Sponsor"),
            Users("User"),
            MyFavourites("MyFavourite"),
            MyScannedObjects("MyScannedObject"),
            MyCompletedSurveys("MyCompletedSurvey"),
            SnapEvents("SnapEvent");

            private final String mObjectName;

            TABLES(String objectName) {
                mObjectName = objectName;
            }

            public String getObjectName() {
                return mObjectName;
            }

            @Override
            public String toString() {
                return name().toLowerCase(java.util.Locale.US);
            }
        }
    }

    private static SQLiteDatabase sEventDb;
    private static String sEventPath;
    private static SQLiteDatabase sSnapDb;
    private static String sSnapPath;

    /** The folder of one event's databases: <filesDir>/events/<appId>. */
    public static String getDbFolder(String appId) {
        return new File(new File(Globals.context.getFilesDir(), "events"), appId).getPath();
    }

    /**
     * The current event's content database with UserInfoDB attached. It is reopened when the
     * current event has changed since it was opened.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        String appId = MySnapEvent.getCurrentSnapEventId();
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException("No current event");
        }
        File folder = new File(getDbFolder(appId));
        File content = new File(folder, CONTENT_DB);
        if (sEventDb != null && sEventDb.isOpen() && content.getPath().equals(sEventPath)) {
            return sEventDb;
        }
        close();
        folder.mkdirs();
        File user = new File(folder, USER_DB);
        openOrCreate(user, "sql/user_schema.sql").close();
        SQLiteDatabase db = openOrCreate(content, "sql/content_schema.sql");
        db.execSQL("ATTACH DATABASE ? AS " + USER_DB_ALIAS, new Object[] { user.getPath() });
        sEventDb = db;
        sEventPath = content.getPath();
        return db;
    }

    /** The app-wide database holding the snap events. */
    public static synchronized SQLiteDatabase getSnapDatabase() {
        File file = new File(Globals.context.getFilesDir(), SNAP_DB);
        if (sSnapDb == null || !sSnapDb.isOpen() || !file.getPath().equals(sSnapPath)) {
            if (sSnapDb != null) {
                sSnapDb.close();
            }
            file.getParentFile().mkdirs();
            sSnapDb = openOrCreate(file, "sql/snap_schema.sql");
            sSnapPath = file.getPath();
        }
        return sSnapDb;
    }

    /**
     * The database of the given file: SnapApp.db, or else the current event's content database,
     * which always has UserInfoDB attached.
     */
    public static SQLiteDatabase getInstanceWithAttachedDB(Context context, String dbFile) {
        return SNAP_DB.equals(dbFile) ? getSnapDatabase() : getDatabase();
    }

    /** The database a table lives in. */
    public static SQLiteDatabase getDatabaseForTable(String table) {
        return TABLES_INFO.TABLES.SnapEvents.toString().equalsIgnoreCase(table) ? getSnapDatabase() : getDatabase();
    }

    /** The time of the content's last server update as stored text, or "" when none is stored. */
    public static String getLastServerUpdate(Context context) {
        Cursor c = getDatabase().rawQuery("SELECT lastServerUpdate FROM " + TABLES_INFO.TABLES.DatabaseInfo
                + " ORDER BY _id DESC LIMIT 1", null);
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    /**
     * Closes the current event's database, puts a downloaded content of it in place and opens it
     * again from disk.
     */
    public static synchronized void swapDatabase() {
        close();
        String appId = MySnapEvent.getCurrentSnapEventId();
        if (!TextUtils.isEmpty(appId)) {
            putDownloadInPlace(appId);
            getDatabase();
        }
    }

    /**
     * Builds an event's downloaded content as DOWNLOADED_DB in its folder: the tables of the content
     * schema, then the downloaded SQL, one statement a line.
     */
    public static void buildDownloadedDatabase(String appId, String sql) {
        File file = new File(getDbFolder(appId), DOWNLOADED_DB);
        file.getParentFile().mkdirs();
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase db = openOrCreate(file, "sql/content_schema.sql");
        try {
            db.beginTransaction();
            for (String statement : sql.split("\n")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /** Puts an event's downloaded content, if any, in place of its content database. */
    public static synchronized void putDownloadInPlace(String appId) {
        File folder = new File(getDbFolder(appId));
        File downloaded = new File(folder, DOWNLOADED_DB);
        if (downloaded.exists()) {
            if (appId.equals(MySnapEvent.getCurrentSnapEventId())) {
                close();
            }
            File content = new File(folder, CONTENT_DB);
            SQLiteDatabase.deleteDatabase(content);
            downloaded.renameTo(content);
        }
    }

    /** Closes the current event's database; the next use opens it again. */
    public static synchronized void close() {
        if (sEventDb != null) {
            sEventDb.close();
        }
        sEventDb = null;
        sEventPath = null;
    }

    private static SQLiteDatabase openOrCreate(File file, String schemaAsset) {
        boolean isNew = !file.exists();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        if (isNew) {
            for (String statement : readAsset(schemaAsset).replaceAll("(?m)^--.*$", "").split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        }
        return db;
    }

    /** The text of an asset file. */
    public static String readAsset(String name) {
        try (InputStream in = Globals.context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read asset " + name, e);
        }
    }
}
