/*
 * Renders a mixed search-result list in which each position holds either a Header or a record of
 * one of several model types, such as events, speakers, attendees, exhibitors, documents, tracks
 * or sponsors. For each position, bindViews looks up the row's views, hides every optional view,
 * applies default styling, and then fills text and images according to the record's runtime type.
 * getHeaderId and getHeaderViewText both derive their result from getHeaderLabel, so records with
 * equal labels get the same header id and the same header text. Remote images are loaded through
 * the single AQuery instance created in the constructor.
 */
package com.dralatix.conference.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Header;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.quickstart.model.Track;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.ViewUtility;

import java.util.ArrayList;

public class UniversalSearchHeaderRowAdapter extends QMHeaderRowArrayAdapter {
	private AQuery aq;

	/**
	 * These view fields hold the views of the row currently being bound; every bindViews call
	 * overwrites them, so they only describe the row passed to the most recent call, and
	 * styleViews depends on them having been assigned first.
	 */
	private View mHeaderRowLayout;
	private TextView mHeaderText;
	private View mGenericRowLayout;
	private ImageView mLeftImage;
	private ImageView mCenterImage;
	private TextView mCenterTextTop;
	private TextView mCenterTextCenter;
	private TextView mCenterTextBottom;

	public UniversalSearchHeaderRowAdapter(Context context,
			int genericRowResourceId, int headerRowResourceId,
			ArrayList<?> list,  boolean displayHeader, Class c,
			ListView lv) {
		super(context, genericRowResourceId, headerRowResourceId, list,
				displayHeader, c, lv);
		// One AQuery is built per adapter and reused for every image load in bindViews.
		aq = new AQuery(context);
	}

	@Override
	protected void bindViews(View v, int position) {
		mHeaderRowLayout = v.findViewById(R.id.headerRelativeLayout);
		mHeaderText = (TextView) v.findViewById(R.id.rowTextHeader);

		mGenericRowLayout = v.findViewById(R.id.rowRelativeLayout);

		mLeftImage = (ImageView) v.findViewById(R.id.rowImageLeft);
		mCenterImage = (ImageView) v.findViewById(R.id.rowImageCenter);

		mCenterTextTop = (TextView) v.findViewById(R.id.rowTextTop);
		mCenterTextCenter = (TextView) v.findViewById(R.id.rowTextCenter);
		mCenterTextBottom = (TextView) v.findViewById(R.id.rowTextBottom);

		// Start from a state with every optional view hidden and the top text left-aligned, so
		// settings made for one record type, such as the sponsor's centered gravity, are undone if
		// this row view is bound again for a different record.
		TextUtility.setTextVisibility(mLeftImage, View.GONE);
		TextUtility.setTextVisibility(mCenterImage, View.GONE);
		TextUtility.setTextVisibility(mCenterTextTop, View.GONE);
		TextUtility.setTextVisibility(mCenterTextCenter, View.GONE);
		TextUtility.setTextVisibility(mCenterTextBottom, View.GONE);

		TextUtility.setTextGravity(mCenterTextTop, Gravity.LEFT);

		// Must run after the lookups above because it styles the fields they assign; the Event
		// branch then overrides the top and center styles, making the center line larger, bold and
		// in the primary color.
		styleViews();

		Object qObj = qList.get(position);

		// For any non-Header item the header section is hidden and the generic row shown; a Header
		// item gets only the resets and styling above from this method.
		if (!(qObj instanceof Header)) {
			mHeaderRowLayout.setVisibility(View.GONE);
			mGenericRowLayout.setVisibility(View.VISIBLE);

			if (qObj instanceof Event) {
				TextUtility.setTextStyle(mCenterTextTop,
						QMDefaultStyleSheet.getDefaultTextSize(),
						QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
				TextUtility.setTextStyle(mCenterTextCenter,
						QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);

				Event qEvent = (Event) qObj;
				TextUtility.setText(mCenterTextCenter,
						qEvent.getString("title"));
				// The top text is built as two lines: the event date in the "EEE, MMM d, yyyy"
				// pattern, then the start and end times joined by " - ".
				String startTime = DateTimeExtensions.formatTime(qEvent
						.getString("startTime"));
				String endTime = DateTimeExtensions.formatTime(qEvent.getString("endTime"));
				String date = DateTimeExtensions.formatDateString(qEvent.getString("eventDate"), "EEE, MMM d, yyyy");
				TextUtility.setText(mCenterTextTop, date+"\n"+ startTime + " - " + endTime);
				TextUtility.setText(mCenterTextBottom, Event.getEventLocationWithVenue(qEvent));
			} else if (qObj instanceof Speaker) {
				Speaker qSpeaker = (Speaker) qObj;
				String firstName = qSpeaker.getString("firstName");
				String lastName = qSpeaker.getString("lastName");
				String title = qSpeaker.getString("title");
				String company = qSpeaker.getString("company");

				TextUtility.setText(mCenterTextTop, firstName+" "+lastName);
				TextUtility.setText(mCenterTextCenter, title);
				TextUtility.setText(mCenterTextBottom, company);


				// The photo slot is fixed at 60dp square; with AQuery's image(url, memCache,
				// fileCache, targetWidth, fallbackId), a targetWidth of 0 means no downsampling,
				// and the default speaker drawable is the fallback.
				String imageUrl = qSpeaker.getString("mediumImageUrl");
				LayoutParams layoutParam = mLeftImage.getLayoutParams();
				layoutParam.width = (int) ViewUtility.convertDipToPx(getContext(), 60);
				layoutParam.height = (int) ViewUtility.convertDipToPx(getContext(), 60);
				aq.id(mLeftImage).image(imageUrl, true, true, 0, R.drawable.image_speaker_default);
			} else if (qObj instanceof Attendee) {
				Attendee qAttendee = (Attendee) qObj;
				TextUtility.setText(mCenterTextTop, qAttendee.getFullName());
				TextUtility.setText(mCenterTextCenter, qAttendee.getString("title"));
				TextUtility.setText(mCenterTextBottom, qAttendee.getString("company"));


				// When messaging is available, the left image becomes a wrap-content email button
				// whose click opens a message to this attendee; otherwise it shows the attendee's
				// small photo in a 60dp square, with a default drawable as the fallback.
				if (QMSnapEvent.isMessagingAvailable()) {
					mLeftImage.setImageResource(R.drawable.button_row_email_selector);
					TextUtility.setTextVisibility(mLeftImage, View.VISIBLE);
					LayoutParams layoutParam = mLeftImage.getLayoutParams();
					layoutParam.height = LayoutParams.WRAP_CONTENT;
					layoutParam.width = LayoutParams.WRAP_CONTENT;
					ActivityUtility.setMessageButtonOnClickListener(getContext(), mLeftImage, qAttendee);
				} else {
					LayoutParams layoutParam = mLeftImage.getLayoutParams();
					layoutParam.width = (int) ViewUtility.convertDipToPx(getContext(), 60);
					layoutParam.height = (int) ViewUtility.convertDipToPx(getContext(), 60);
					aq.id(mLeftImage).image(qAttendee.getString("smallImageUrl"), true, true, 0, R.drawable.image_attendee_default, null, -1);
				}
			} else if (qObj instanceof Exhibitor) {
				Exhibitor qExhibitor = (Exhibitor) qObj;
				TextUtility.setText(mCenterTextTop, qExhibitor.getString("company"));
				// The booth number is prefixed with the label "Booth number: " in the center text.
				TextUtility.setText(mCenterTextCenter, ("Booth number: " + qExhibitor.getString("boothNumber")));
			} else if (qObj instanceof Document) {
				Document qDocument = (Document) qObj;
				TextUtility.setText(mCenterTextTop, qDocument.getString("title"));
			} else if (qObj instanceof Track) {
				Track qTrack = (Track) qObj;
				TextUtility.setText(mCenterTextTop, qTrack.getString("title"));
			} else if (qObj instanceof Sponsor) {
				Sponsor qSponsor = (Sponsor) qObj;
				TextUtility.setText(mCenterTextTop, qSponsor.getString("company"));
				// The sponsor logo gets a fixed 100dp height and is decoded to a target width of a
				// third of Globals.CUSTOM.SCREEN_WIDTH, so a stored width of 1080 gives 360.
				LayoutParams layoutParam = mCenterImage.getLayoutParams();
				layoutParam.height = (int) ViewUtility.convertDipToPx(getContext(), 100);
				String imagePath = qSponsor.getString("imageUrl");
				aq.id(mCenterImage).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH/3, R.drawable.image_sponsor_default);
				// A sponsor row shows only the centered company name above the logo; the center
				// and bottom lines stay hidden.
				TextUtility.setTextVisibility(mCenterTextCenter, View.GONE);
				TextUtility.setTextVisibility(mCenterTextBottom, View.GONE);
				TextUtility.setTextGravity(mCenterTextTop, Gravity.CENTER);
			}
		}
	}

	/**
	 * Default styles: the header text is bold, the top line is bold, two sizes larger and in the
	 * primary color, and the center and bottom lines are normal weight in the secondary color.
	 */
	protected void styleViews() {
		TextUtility.setTextStyle(mHeaderText, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getRowHeaderTextColor(), Typeface.BOLD);
		TextUtility.setTextStyle(mCenterTextTop, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
		TextUtility.setTextStyle(mCenterTextCenter, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mCenterTextBottom, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
	}

	// The component is looked up by the table name, which is also the fallback title
	private static String getComponentTitle(String type, String tableName) {
		QMComponent component = QMComponent.getComponentByName(tableName);
		return component != null ? component.getTitle() : tableName;
	}

	/**
	 * Event, Speaker, Attendee, Exhibitor and Sponsor records are labeled with the title of the
	 * component registered under their table name, or with the table name when none is found;
	 * every other record, such as Document or Track, uses its table name directly.
	 */
	private String getHeaderLabel(ActiveRecord ar) {
		return ar instanceof Event ? getComponentTitle("Events",
				ar.getTableName()) : ar instanceof Speaker ? getComponentTitle(
				"Speakers", ar.getTableName())
				: ar instanceof Attendee ? getComponentTitle(
						"Attendees", ar.getTableName())
						: ar instanceof Exhibitor ? getComponentTitle(
								"Exhibitors",
								ar.getTableName())
								: ar instanceof Sponsor ? getComponentTitle(
										"Sponsors",
										ar.getTableName()) : ar.getTableName();
	}

	@Override
	public long getHeaderId(int position) {
		// Any item that is not an ActiveRecord gets header id 0.
		long headerKey = 0;
		Object qObj = qList.get(position);
		if (qObj instanceof ActiveRecord) {
			ActiveRecord qAR = (ActiveRecord) qObj;
			String label = getHeaderLabel(qAR);
			// The id is the label's hash code, so records with equal labels share an id and are
			// grouped under one header.
			headerKey = label.hashCode();
		}

		return headerKey;
	}

	@Override
	protected String getHeaderViewText(int position) {
		// Returns null for items that are not ActiveRecords.
		String label = null;
		Object qObj = qList.get(position);
		if (qObj instanceof ActiveRecord) {
			ActiveRecord qAR = (ActiveRecord) qObj;
			label = getHeaderLabel(qAR);
		}

		return label;
	}
}
