/*
 * Base detail part for an attendee: onCreate loads the attendee once, and onCreateView finds the
 * views, fills them and styles them, in that order, each time the view is made. Subclasses share
 * the three text fields and the loaded mDetailObject.
 */
package com.dralatix.conference.attendee.details;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.details.QMDetailsFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.TextUtility;

/**
 * Fragment base of the attendee detail parts: loads the attendee whose attendee id is the
 * "activeRecordObjectID" argument and shows name, title and company.
 */
public abstract class AttendeeDetailsFragment extends QMDetailsFragment {

    protected TextView mNameTextView;
    protected TextView mTitleTextView;
    protected TextView mCompanyTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set and hold an "activeRecordObjectID" string. The record is read
        // once, here, before any view exists.
        mDetailObject = new Attendee(getArguments().getString("activeRecordObjectID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is read after this call, so the superclass's onCreateView has to run first.
        super.onCreateView(inflater, container, savedInstanceState);
        // The views are found before bindContents and styleViews, because both of those write to
        // them.
        setupFragment(mView);
        bindContents();
        styleViews();
        return mView;
    }

    @Override
    protected void setupFragment(View view) {
        mNameTextView = (TextView) view.findViewById(R.id.attendeeDetailsName);
        mTitleTextView = (TextView) view.findViewById(R.id.attendeeDetailsTitle);
        mCompanyTextView = (TextView) view.findViewById(R.id.attendeeDetailsCompany);
    }

    @Override
    protected void bindContents() {
        TextUtility.setText(mNameTextView, ((Attendee) mDetailObject).getFullName());
        TextUtility.setText(mTitleTextView, mDetailObject.getString("title"));
        TextUtility.setText(mCompanyTextView, mDetailObject.getString("company"));
    }

    @Override
    protected void styleViews() {
        // The name is two points above the default size, bold, in the primary colour: with a
        // default of 14 the name is 16.
        TextUtility.setTextStyle(mNameTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2,
                QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
        TextUtility.setTextStyleSecondary(mTitleTextView);
        TextUtility.setTextStyleSecondary(mCompanyTextView);
    }
}
