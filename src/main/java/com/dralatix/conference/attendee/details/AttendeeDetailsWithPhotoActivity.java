/*
 * Shows an attendee's details with an optional photo and an HTML bio or description panel, on top
 * of the fields that ParentDetailsActivity binds. onCreate reads two boolean extras and then calls
 * setupActivity, bindContents and styleViews in that order. Each override calls its parent first,
 * so the parent's views and the Attendee in mDetailObject exist before this class fills in its own
 * views.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.utility.TextUtility;

public class AttendeeDetailsWithPhotoActivity extends ParentDetailsActivity {

	private AQuery aq;
	private ImageView mAttendeeImageView;
    private WebView mAttendeeBioWebView;
	private boolean showPhoto = false;
    private boolean vipComp = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendee_details_with_photo);
		Bundle bundle = getIntent().getExtras();
		// showPhoto stays false unless the caller sets this extra, so the photo is hidden by
		// default.
		if (bundle.containsKey(QMBundleKeys.ATTENDEE_DETAILS_SHOW_PHOTO)) {
			showPhoto = bundle.getBoolean(QMBundleKeys.ATTENDEE_DETAILS_SHOW_PHOTO, false);
        }
        // A true "VIP_COMPONENT" extra makes bindContents read the "bio" field instead of
        // "description".
        vipComp = bundle.getBoolean("VIP_COMPONENT", false);
		setupActivity();
		bindContents();
		styleViews();
	}

    @Override
    protected void setupActivity() {
        super.setupActivity();
        aq = new AQuery(this);
        mAttendeeImageView = (ImageView) findViewById(R.id.attendeeDetailsPhoto);
        mAttendeeBioWebView = (WebView) findViewById(R.id.attendeeDetailsBio);
    }

    @Override
    protected void bindContents() {
        super.bindContents();

		if (showPhoto) {
			TextUtility.setViewVisibility(mAttendeeImageView, View.VISIBLE);
			// AQuery loads the medium image URL with memory and file caching, and falls back to
			// the default attendee drawable.
			aq.id(mAttendeeImageView).image(mDetailObject.getString("mediumImageUrl"), true, true, 0, R.drawable.image_attendee_default, null, -1);
		} else {
			TextUtility.setViewVisibility(mAttendeeImageView, View.GONE);
        }

        // VIP attendees show their bio, others their description
        String desc;

        if(vipComp) {
           desc = mDetailObject.getString("bio");
        } else {
            desc = mDetailObject.getString("description");
        }

        // A null or empty text hides the WebView entirely, so no blank panel is left on screen.
        if (TextUtils.isEmpty(desc)) {
            mAttendeeBioWebView.setVisibility(View.GONE);
        } else {
            // The text is loaded as HTML markup, not as plain text; unlike loadData, this reads a
            // '%' or '#' in it as text.
            mAttendeeBioWebView.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);
            mAttendeeBioWebView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void styleViews() {
        super.styleViews();
    }

}
