/*
 * Lists the surveys linked to one event. Completed ones are marked, and only uncompleted ones can
 * be tapped to open "SurveyDetails". The flow matches the speaker list: create, find views, bind
 * the header, and refresh on start, with rows built from survey-event link rows and each title
 * loaded from its Survey. Between onStart and onStop it listens for the
 * "com.dralatix.callback.SurveyCallbackReceiver" action and refreshes half a second after each
 * broadcast. Registering and unregistering must stay paired in onStart and onStop, since both use
 * one lazily created receiver.
 */
package com.dralatix.conference.event.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.utility.TextUtility;

public class EventDetailsSurveysFragment extends QMDetailsListPartialFragment{
	

	private View mSectionHeader;
	/**
	 * Created on first use and then reused, so unregistering gets the exact instance that was
	 * registered.
	 */
	private BroadcastReceiver mSurveyCacheCallbackReceiver;
	private ViewGroup mListViewPartial;
	private QQuery qq;
	private boolean mShowSectionHeader = true;
	
	public static EventDetailsSurveysFragment newInstance(Bundle bundle) {
		EventDetailsSurveysFragment frag = new EventDetailsSurveysFragment();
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
        // A missing FRAGMENT_SHOW_SECTION_HEADER key keeps the header visible.
        mShowSectionHeader = getArguments().getBoolean(QMBundleKeys.FRAGMENT_SHOW_SECTION_HEADER,true);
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
		// Registering happens on every start and is undone in onStop, so the receiver is active
		// only while the fragment is started.
		registerBroadcastReceivers();
		refresh();
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
        mSectionHeader = view.findViewById(R.id.headerSection);
        mListViewPartial = (ViewGroup) view.findViewById(R.id.genericListLayout);
	}

    public void refresh() {
            super.refresh();
            // Old rows are cleared before repopulating, so neither a start nor a broadcast-driven
            // refresh duplicates surveys.
            mListViewPartial.removeAllViews();
            populatePartialList();
    }

	@Override
	protected void styleViews() {
	}

	@Override
    protected void bindContents() {
            super.bindContents();
            TextUtility.setLocalizedSectionHeaderView(
                    mSectionHeader,
                    L.componentSurveysTitle,
                    "Surveys",
                    QMDefaultStyleSheet.getSecondaryColor(),
                    QMDefaultStyleSheet.getDefaultTextSize() + 4,
                    Typeface.ITALIC);
            if(!mShowSectionHeader){
                TextUtility.setViewVisibility(mSectionHeader,View.GONE);
            }
    }

    protected void populatePartialList() {
            // Link rows are keyed by the event's object id and kept in the inherited mCursor
            // field; zero rows add nothing.
            mCursor = SurveySession.getSurveyEventLinksByEventId(mDetailObject.getObjectId());

            SurveySession qSurveySession;

            for(int i = 0; i < mCursor.getCount(); i++) {
                    qSurveySession = new SurveySession(mCursor, i);

                    View view = View.inflate(mContext, R.layout.event_survey_row, null);
                    qq = qq.recycle(view);
                    // Each row builds its own Survey from the link's "surveyId" only to read the
                    // title, then invalidates it before the row is filled.
                    Survey survey = new Survey(qSurveySession.getString("surveyId"));
                    String surveyTitle = survey.getString("title");
                    survey.invalidate();
                    qq.id(R.id.surveyRowTitle).text(surveyTitle).textStylePrimary();

                // A completed survey shows the indicator and gets no click listener, so tapping it
                // does nothing. An uncompleted one hides the indicator with GONE and opens
                // "SurveyDetails". Rows are newly inflated on each refresh, so a survey that
                // becomes completed loses its listener.
                if ( qSurveySession.isCompleted( "" )) {
                    qq.id(R.id.surveyRowCompleteInd).visible();

                } else {
                    qq.id(R.id.surveyRowCompleteInd).gone();
                    view.setOnClickListener(getItemClickListener(qSurveySession, "SurveyDetails"));
                }

                mListViewPartial.addView(view);
            }
    }
    
    @Override
	public boolean hasContentToShow( Bundle bundle ){
		// The bundle parameter is not read. The event comes from the fragment's own "ID" argument
		// and replaces mDetailObject before being invalidated.
		long _id = getArguments().getLong("ID");
		mDetailObject = new Event( _id);
		Cursor c = SurveySession.getSurveyEventLinksByEventId( mDetailObject.getObjectId() );
		// True when at least one survey link exists.
		boolean hasSurveys = c.getCount() > 0;
		c.close();
		mDetailObject.invalidate();
		return hasSurveys;
	}

    @Override
    public void onStop() {
            super.onStop();
            // Pairs with the registration in onStart. Unregistering a receiver that is not
            // registered throws IllegalArgumentException, so the two must stay balanced.
            unregisterBroadcastReceivers();
    }


    protected void registerBroadcastReceivers() {
            IntentFilter filter = new IntentFilter("com.dralatix.callback.SurveyCallbackReceiver");
            // Registered without a handler, so onReceive is delivered on the main thread.
            mContext.registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), filter);
    }

    protected void unregisterBroadcastReceivers() {
            mContext.unregisterReceiver( getSurveyCacheCallbackBroadcastReceiver() );
    }

    protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
            if( mSurveyCacheCallbackReceiver == null ) {
                    mSurveyCacheCallbackReceiver = new BroadcastReceiver() {

                            @Override
                            public void onReceive( Context context, Intent intent ) {
                                    // The Handler is created inside onReceive on the main thread,
                                    // so refresh touches the views on that thread. Each broadcast
                                    // schedules its own refresh after 500 ms, so two broadcasts
                                    // within that window rebuild the list twice.
                                    Handler handler = new Handler();
                                    handler.postDelayed( new Runnable() {
                                            public void run() {
                                                    EventDetailsSurveysFragment.this.refresh();
                                            }
                                    }, 500L );
                            }
                    };
            }

            return mSurveyCacheCallbackReceiver;
    }
	
}
