package com.dralatix.conference.event.details;

import android.os.Bundle;
import android.widget.TextView;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

/**
 * Base of the event detail screens: loads the Event of the "ID" extra and shows its description
 * in the layout's eventDetailDescriptionLayout; mEmptyTextView is there for the "no details" text.
 */
public class ParentDetailsActivity extends QMActionBarFragmentActivity {

    protected Event mDetailObject;
    protected TextView mDescriptionTextView;
    protected TextView mEmptyTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetailObject = new Event(getIntent().getExtras().getLong("ID"));
    }

    /**
     * A detail screen has no component to take its title from, so the event's title is the
     * screen's title. Subclasses call this after setting their layout.
     */
    @Override
    protected void setupActivity() {
        setTitle(mDetailObject.getString("title"));
        setBackground();
        mDescriptionTextView = (TextView) findViewById(R.id.eventDetailDescription);
        mEmptyTextView = (TextView) findViewById(R.id.eventDetailEmptyText);
    }

    @Override
    protected void bindContents() {
        TextUtility.setText(mDescriptionTextView, mDetailObject.getString("description"));
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDetailObject.invalidate();
    }
}
