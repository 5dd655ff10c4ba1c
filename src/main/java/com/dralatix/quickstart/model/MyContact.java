package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A contact the user scanned: a myscannedobjects row with objectType 'contact'.
 */
public class MyContact extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyScannedObjects.toString();
}
