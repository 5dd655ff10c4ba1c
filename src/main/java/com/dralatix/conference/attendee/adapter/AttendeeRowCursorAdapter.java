/*
 * Adapter of the attendee list: QMCursorAdapter inflates each row, then calls bindContents and
 * styleContents, in that order, for the row being bound. bindContents finds the row's three text
 * views and keeps them in fields, and styleContents then colours those fields. The fields
 * therefore hold the views of the row bound last.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.TextUtility;

/**
 * Binds one attendee per cursor row: name, title and company.
 */
public class AttendeeRowCursorAdapter extends QMCursorAdapter {

    /**
     * Set by bindContents and read by styleContents straight after it, for the same row.
     */
    private TextView mName;
    private TextView mTitle;
    private TextView mCompany;

    public AttendeeRowCursorAdapter(Context context, Cursor c, int rowLayout, ListView listView, boolean autoRequery, boolean checkableVisibility) {
        super(context, c, rowLayout, autoRequery, checkableVisibility);
    }

    @Override
    protected void bindContents(View v, Context context, Cursor cursor) {
        Attendee attendee = new Attendee(cursor);
        mName = (TextView) v.findViewById(R.id.attendeeRowName);
        mTitle = (TextView) v.findViewById(R.id.attendeeRowTitle);
        mCompany = (TextView) v.findViewById(R.id.attendeeRowCompany);
        TextUtility.setText(mName, attendee.getFullName());
        TextUtility.setText(mTitle, attendee.getString(Attendee.Title));
        TextUtility.setText(mCompany, attendee.getString(Attendee.Company));
    }

    @Override
    protected void styleContents() {
        TextUtility.setTextColor(mName, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextColor(mTitle, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mCompany, QMDefaultStyleSheet.getSecondaryColor());
    }
}
