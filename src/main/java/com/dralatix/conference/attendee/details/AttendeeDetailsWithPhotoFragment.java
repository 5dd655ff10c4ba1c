/*
 * Fragment form of the attendee detail screen: it takes everything AttendeeDetailsFragment shows
 * and adds a photo. newInstance stores the attendee id in the arguments under
 * "activeRecordObjectID". setupFragment creates the AQuery helper and finds the image view, so it
 * must run before bindContents uses them.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.multievent.insperity2014.R;

public class AttendeeDetailsWithPhotoFragment extends AttendeeDetailsFragment {

    private AQuery aq;
    private ImageView mAttendeeImageView;

    public static AttendeeDetailsWithPhotoFragment newInstance(String attendeeId) {
        AttendeeDetailsWithPhotoFragment frag = new AttendeeDetailsWithPhotoFragment();
        Bundle b = new Bundle();
        b.putString("activeRecordObjectID", attendeeId);
        frag.setArguments(b);
        return frag;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.attendee_details_with_photo_fragment;
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        aq = new AQuery(mContext);
        mAttendeeImageView = (ImageView) view.findViewById(R.id.attendeeDetailsPhoto);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        // Unlike the activity, this always shows the photo, with memory and file caching and the
        // default attendee drawable as a fallback.
        aq.id(mAttendeeImageView).image(mDetailObject.getString("mediumImageUrl"), true, true, 0, R.drawable.image_attendee_default);
    }
}
