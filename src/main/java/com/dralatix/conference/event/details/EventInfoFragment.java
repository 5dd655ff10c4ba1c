/*
 * Shows an event's description panel, or a localized "no details" message when the description is
 * empty, and always hides the speaker header. It calls setContentView and findViewById itself, and
 * then finds views before binding them, since binding uses those fields.
 */
package com.dralatix.conference.event.details;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.quickstart.localization.L;

public class EventInfoFragment extends ParentDetailsActivity {

	private View mDescriptionLayout, mSpeakerHeaderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_detail_info1);

		setupActivity();
		bindContents();
	}

	@Override
	protected void setBackground() {
		// Overrides the inherited background with a transparent colour.
		super.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mDescriptionLayout = findViewById(R.id.eventDetailDescriptionLayout);
		mSpeakerHeaderView = findViewById(R.id.headerTextView);
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		
		// The message text is set before the branch, so it is ready whichever view becomes
		// visible.
		mEmptyTextView.setText(L.getString(getApplicationContext(), L.LABEL_NO_DETAILS_AVAILABLE,R.string.LABEL_NO_DETAILS_AVAILABLE));

		// TextUtils.isEmpty treats null and "" alike, so an event with no description also shows
		// the message.
		if (TextUtils.isEmpty(this.mDetailObject
						.getString("description"))) {
			mDescriptionLayout.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.VISIBLE);
		} else {
			mDescriptionLayout.setVisibility(View.VISIBLE);
			mEmptyTextView.setVisibility(View.GONE);
		}
		
		mSpeakerHeaderView.setVisibility(View.GONE);
	}

	
	@Override
	public boolean shouldReportAnalytics() {
		// Returns false, although getAnalyticsParams still supplies "Info Tab".
		return false;
	}

	@Override
	public String[] getAnalyticsParams() {
		String[] params = {"Info Tab"};
		return params;
	}
}
