/*
 * Shows one event's title, date, start-to-end time and location with venue, plus a map button that
 * is visible only when a landmark row is linked to the event. onCreate builds the Event from the
 * long "ID" argument. onCreateView then finds the views, fills them and styles them, in that
 * order, because the later steps use the view fields the first one assigns. Tapping the map button
 * queries the landmark again and opens "InteractiveMapDetails" with the landmark's row id and map
 * id.
 */
package com.dralatix.conference.event.details;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.details.QMDetailsFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class EventDetailsInfoFragment extends QMDetailsFragment {

	/**
	 * These view fields are null until setupFragment assigns them, and bindContents and styleViews
	 * dereference them afterwards.
	 */
	protected TextView mTitleTextView;
	protected TextView mDateTextView;
	protected TextView mDateLabelTextView;
	protected TextView mTimeTextView;
	protected TextView mTimeLabelTextView;
	protected TextView mLocationTextView;
	protected TextView mLocationLabelTextView;
	protected Button mMapButton;

	/**
	 * The bundle must carry a long under "ID", which onCreate reads to load the event.
	 */
	public static EventDetailsInfoFragment newInstance(Bundle bundle) {
		EventDetailsInfoFragment frag = new EventDetailsInfoFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // getLong returns 0 when "ID" is absent, so a missing key builds an Event from id 0 rather
        // than failing; getArguments itself must not return null.
        long _id = getArguments().getLong("ID");
        mDetailObject = new Event(_id);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// The superclass runs first because mView, which is passed on next and returned at the
		// end, is read right after this call.
		super.onCreateView(inflater, container, savedInstanceState);

		// Order matters: setupFragment assigns the fields that bindContents and styleViews then
		// use.
		setupFragment(mView);

		bindContents();

		styleViews();

		return mView;
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		
		// The ids come from the layout returned by getFragmentLayout; an id missing from it leaves
		// its field null.
		mTitleTextView = (TextView) view.findViewById(R.id.eventDetailsTitle);
		mDateTextView = (TextView) view.findViewById(R.id.eventDetailsDate);
		mDateLabelTextView = (TextView) view.findViewById(R.id.eventDetailsDateLabel);
		mTimeTextView = (TextView) view.findViewById(R.id.eventDetailsTime);
		mTimeLabelTextView = (TextView) view.findViewById(R.id.eventDetailsTimeLabel);
		mLocationLabelTextView = (TextView) view.findViewById(R.id.eventDetailsLocationLabel);
		mLocationTextView = (TextView) view.findViewById(R.id.eventDetailsLocation);
		mMapButton = (Button) view.findViewById(R.id.eventsDetailsMapButton);		
	}

	@Override
	protected void styleViews() {
		// The title is bold, in the primary colour, and three units above the default size; a
		// default of 14 gives 17. Every other text gets the shared secondary style.
		TextUtility.setTextStyle(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 3, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);

		TextUtility.setTextStyleSecondary(mTimeLabelTextView);
		TextUtility.setTextStyleSecondary(mTimeTextView);
		TextUtility.setTextStyleSecondary(mDateLabelTextView);
		TextUtility.setTextStyleSecondary(mDateTextView);
		TextUtility.setTextStyleSecondary(mLocationLabelTextView);
		TextUtility.setTextStyleSecondary(mLocationTextView);


	}

	@Override
	protected void bindContents() {
		super.bindContents();

        // Both times are formatted before any view is touched, and they are shown later as start
        // and end joined by a spaced hyphen.
        String startTimeString = DateTimeExtensions.formatTime(mDetailObject.getString("startTime"));
        String endTimeString = DateTimeExtensions.formatTime(mDetailObject.getString("endTime"));
        TextUtility.setText(mTimeLabelTextView, L.getString(L.LABEL_TIME, "Time"));
        TextUtility.setText(mDateLabelTextView, L.getString(L.LABEL_DATE, "Date"));
        TextUtility.setText(mLocationLabelTextView, L.getString(L.LABEL_LOCATION, "Location"));

        TextUtility.setText(mTitleTextView, mDetailObject.getString("title"));
        TextUtility.setText(mDateTextView, DateTimeExtensions.formatDateString(
                mDetailObject.getString("eventDate"), "EEE, MMM d, yyyy"));
        TextUtility.setText(mTimeTextView, startTimeString + " - " + endTimeString);
        TextUtility.setText(mLocationTextView,Event.getEventLocationWithVenue((Event)mDetailObject));
        // This sets the location label a second time, now passing the app's string resource as the
        // second argument in place of the literal.
        TextUtility.setText(mLocationLabelTextView, L.getString(L.LABEL_LOCATION,getString(R.string.LABEL_LOCATION)));

        // The lookup keys on the event's "eventId" string, not on the numeric "ID" argument. One
        // or more matching rows show the button; zero rows hide it with GONE, so it takes no
        // space.
        Cursor c = Landmark.getLandmarkByTableAndId("Events", mDetailObject.getString("eventId"));

        if (c.getCount() > 0) {
            mMapButton.setVisibility(View.VISIBLE);
        } else {
            mMapButton.setVisibility(View.GONE);
        }
        // This cursor is used only for the count and is closed here; the click handler runs its
        // own query.
        c.close();

        mMapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The query runs again at tap time, so if no row matches any longer, the button is
                // hidden instead of a map opening.
                Cursor eventCursor = Landmark.getLandmarkByTableAndId("Events", mDetailObject.getString("eventId"));


                if (eventCursor.getCount() > 0) {
                    // When several landmarks match, only the first row is used.
                    eventCursor.moveToFirst();
                    Landmark landmark = new Landmark(eventCursor);

                    long landmarkRowId = landmark.getId();
                    String mapId = landmark.getString("mapId");

                    // The map screen gets the landmark's row id under "ID", the same key this
                    // fragment reads, and its "mapId" under "activeRecordObjectID".
                    Bundle args = new Bundle();
                    args.putLong("ID", landmarkRowId);
                    args.putString("activeRecordObjectID", mapId);

                    launchDetailsActivity(args, "InteractiveMapDetails");
                } else {
                    mMapButton.setVisibility(View.GONE);
                }
                // The cursor is closed on both branches, after the launch or after the hide.
                eventCursor.close();
            }
        });
	}

    @Override
    protected int getFragmentLayout() {
        // Supplies the layout whose ids setupFragment looks up.
        return R.layout.event_details_info_fragment;
    }

}
