/*
 * Binds announcement cursor rows to card views. bindContents wraps the cursor in an Announcement.
 * It fills the title, the HTML description, a formatted schedule date and a remotely loaded image.
 * styleContents then colours and sizes the same views through the shared view fields. Those fields
 * hold the views of the last bound row, so styleContents needs bindContents to have run first, or
 * the fields are null and setTypeface fails.
 */
package com.dralatix.conference.announcement.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Announcement;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class AnnouncementRowCursorAdapter extends QMCursorAdapter {

	private ImageView mAnnouncementsImage;
	private TextView mAnnouncementsTitle;
	private TextView mAnnouncementsDescription;
	private TextView mAnnouncementsDate;


	/**
	 * One AQuery, built from the adapter's context, is reused for the image load of every row.
	 */
	protected AQuery aq;
	
	public AnnouncementRowCursorAdapter(Context context, Cursor c, int globalContainerLayoutFileId, boolean autoRequery, boolean checkableVisibility) {
		super(context, c, globalContainerLayoutFileId, autoRequery, checkableVisibility);
		aq = new AQuery(context);
	}

	@Override
	protected void bindContents(View v, Context context, Cursor cursor) {
		Announcement dataElement = new Announcement(cursor);

		mAnnouncementsImage = (ImageView) v.findViewById(R.id.announcementRowImage);
		mAnnouncementsTitle = (TextView) v.findViewById(R.id.announcementRowTitle);
		mAnnouncementsDescription = (TextView) v.findViewById(R.id.announcementRowDescription);
		mAnnouncementsDate = (TextView) v.findViewById(R.id.cardDisplayTime);

		TextUtility.setText(mAnnouncementsTitle, dataElement.getString("title"));
		TextUtility.setHtmlTextInTextView(mAnnouncementsDescription, dataElement.getString("description"));
		// The scheduled time, parsed with the pattern H:mm:ss, is combined with the scheduled date
		// into a Unix timestamp. That timestamp is turned into a string because the next call
		// takes it as a string along with the pattern MMM d.
		String time = String.valueOf(DateTimeExtensions.convertToUnixTimestamp(dataElement.getString("scheduledTime"), dataElement.getString("scheduledDate"), "H:mm:ss"));
		time = DateTimeExtensions.showDelayedTimeFromDateTime(time, "MMM d");
		TextUtility.setText(mAnnouncementsDate, time);


				// Memory and file caching are both on, target width 0 loads the image at full
				// size, and image_attendee_default is shown if the load fails. Only the standard
				// URL is used here, never the retina one.
				aq.id(mAnnouncementsImage).image(dataElement.getString("announcementImageUrl"), true, true, 0, R.drawable.image_attendee_default, null, -1);
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mAnnouncementsTitle, QMDefaultStyleSheet.getPrimaryColor());
		// The title is two points larger than the default size and bold, which sets it apart from
		// the description and date that use the default size.
		TextUtility.setTextSize(mAnnouncementsTitle, QMDefaultStyleSheet.getDefaultTextSize() + 2f);
		mAnnouncementsTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextUtility.setTextColor(mAnnouncementsDescription, QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextSize(mAnnouncementsDescription, QMDefaultStyleSheet.getDefaultTextSize());
		mAnnouncementsDescription.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

		TextUtility.setTextColor(mAnnouncementsDate, QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextSize(mAnnouncementsDate, QMDefaultStyleSheet.getDefaultTextSize());
		mAnnouncementsDate.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	}
}
