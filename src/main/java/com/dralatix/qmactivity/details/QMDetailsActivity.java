package com.dralatix.qmactivity.details;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Base of the screens that show one record. The subclass loads the record into mDetailObject,
 * then sets up, binds and styles its views.
 */
public abstract class QMDetailsActivity extends QMActionBarFragmentActivity {

    /** The record shown. */
    protected ActiveRecord mDetailObject;

    /**
     * A detail screen is often opened with only its record's extras: without a component or an
     * "activity_title" extra to take its title from, it keeps the activity's own title.
     */
    @Override
    protected void setupActivity() {
        if (qComponent == null && !getIntent().hasExtra("activity_title")) {
            getIntent().putExtra("activity_title", String.valueOf(getTitle()));
        }
        super.setupActivity();
    }
}
