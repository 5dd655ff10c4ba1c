/*
 * Lists the speakers linked to one event as inflated rows in a partial list container; tapping a
 * row opens "SpeakerDetails". onCreate loads the Event from the "ID" argument and reads whether
 * the section header should show. onCreateView finds the header and container and sets the
 * localized "Speakers" header. onStart rebuilds the rows through refresh each time the fragment
 * starts. hasContentToShow answers on its own query whether the event has any speaker.
 */
package com.dralatix.conference.event.details;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.QQuery;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.details.QMDetailsListPartialFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.utility.TextUtility;

public class EventDetailsSpeakersFragment extends QMDetailsListPartialFragment {

	private View mSectionHeader;
	private ViewGroup mListViewPartial;
	private QQuery qq;
    /**
     * Defaults to true; a false FRAGMENT_SHOW_SECTION_HEADER argument makes bindContents hide the
     * header.
     */
    private boolean mShowSectionHeader = true;
	
	public static EventDetailsSpeakersFragment newInstance(Bundle bundle) {
		EventDetailsSpeakersFragment frag = new EventDetailsSpeakersFragment();
		frag.setArguments(bundle);
		return frag;
	}
	
    @Override
    protected int getFragmentLayout() {
            return R.layout.list_fragment_partial;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        long _id = getArguments().getLong("ID");
        mDetailObject = new Event(_id);
        // When the key is absent, true is kept, so the header stays visible.
        mShowSectionHeader = getArguments().getBoolean(QMBundleKeys.FRAGMENT_SHOW_SECTION_HEADER, true);
        qq = new QQuery(mContext);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setupFragment(mView);

        bindContents();

        styleViews();
        
		return mView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Rows are rebuilt on every start, so returning to this screen reads the speaker data
		// again.
		refresh();
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);

        mSectionHeader = view.findViewById(R.id.headerSection);
        mListViewPartial = (ViewGroup) view.findViewById(R.id.genericListLayout);
	}
	
    @Override
    public void refresh() {
            super.refresh();
            // Old rows are removed first; otherwise each refresh would append another copy of
            // every speaker.
            mListViewPartial.removeAllViews();
            populateSpeakers();
    }

	@Override
	protected void styleViews() {
	}

	@Override
    protected void bindContents() {
            super.bindContents();
            // The header uses the secondary colour, italic type, and four units above the default
            // size; a default of 14 gives 18.
            TextUtility.setLocalizedSectionHeaderView(
            		mSectionHeader,
                    L.componentSpeakersTitle,
                    "Speakers",
                                                    QMDefaultStyleSheet.getSecondaryColor(),
                                                    QMDefaultStyleSheet.getDefaultTextSize() + 4,
                                                    Typeface.ITALIC);

            // The header is filled first and only then hidden with GONE, so it takes no space.
            if(!mShowSectionHeader){
                TextUtility.setViewVisibility(mSectionHeader,View.GONE);
            }
    }
	

    protected void populateSpeakers() {
    	
    	// The query is keyed on the event's object id, and its cursor is kept in the inherited
    	// mCursor field.
    	mCursor = Speaker.getSpeakersByEventId(mDetailObject.getObjectId());

        Speaker qSpeaker;

        // There is one row per cursor position, built from position i; zero speakers leave the
        // container empty.
        for(int i = 0; i < mCursor.getCount(); i++) {
            qSpeaker = new Speaker(mCursor, i);
            View view = View.inflate(mContext, R.layout.speakers_row, null);
            qq = qq.recycle(view);

            qq.id(R.id.speakerRowName).text( qSpeaker.getDisplayName() ).textStylePrimary();
            qq.id(R.id.speakerRowTitle).text( qSpeaker.getString("title") ).textStyleSecondary();
            qq.id(R.id.speakerRowCompany).text( qSpeaker.getString("company") ).textStyleSecondary();
            String smallImageUrl = qSpeaker.getString("smallImageUrl");
            qq.id(R.id.speakerRowImage).image( smallImageUrl, true, true, 0, R.drawable.image_speaker_default, null, -1 );

            // The listener comes from the superclass, with "SpeakerDetails" as the target for this
            // speaker.
            view.setOnClickListener(getItemClickListener(qSpeaker, "SpeakerDetails"));
            mListViewPartial.addView(view);
        }
    }	
	
	@Override
	public boolean hasContentToShow( Bundle bundle ){
        // The bundle parameter is not read. The id comes from the fragment's own arguments, and
        // the Event built here replaces mDetailObject before being invalidated.
        long _id = getArguments().getLong("ID");
        mDetailObject = new Event(_id);
    	Cursor c = Speaker.getSpeakersByEventId(mDetailObject.getObjectId());
		// True when at least one speaker row exists; the cursor is closed before returning.
		boolean hasSpeakers = c.getCount() > 0;
		c.close();
        mDetailObject.invalidate();
		return hasSpeakers; 
	}

}
