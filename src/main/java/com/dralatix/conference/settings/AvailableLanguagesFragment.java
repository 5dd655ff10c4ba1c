/*
 * Lists the languages available for the current event and starts a switch when one is picked. Each
 * start shows the locale list cached on the current event first, then, if online, fetches the list
 * through LocaleModule and rebinds; if the request fails, it falls back to the cache. The host
 * activity must implement OnLocaleSelectedListener, since onAttach throws otherwise, and it is
 * told whenever a list loads and whenever a locale is chosen. If the activity is also an
 * ObservableSubject, a handler registered under this class name runs a forced refresh on message
 * 2. Picking a locale records it on MySnapEvent and asks the background updater to force a
 * database update for that locale.
 */
package com.dralatix.conference.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.view.listview.sticky.StickyListHeadersAdapter;
import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.Locale;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BackgroundDatabaseUpdateReminder;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LocaleModule;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class AvailableLanguagesFragment extends QMFragment {
	
	private static final String TAG = AvailableLanguagesFragment.class.getSimpleName();
	
	public static final String FRAGMENT_IDENTIFIER = "language";
	private ObservableSubject mObservable;
	private SimpleAdapter mAdapter;
	/**
	 * Replaced as a whole on every load, from the cache or the network; the item click listener
	 * reads positions from it.
	 */
	private ArrayList<Locale> mLocales;
	private ListView mListView;

	private OnLocaleSelectedListener mOnSelected;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mLocales and mAdapter across activity recreation, while
		// onCreateView looks up mListView again for the new view.
		setRetainInstance(true);
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);
		mListView = (ListView) mView.findViewById(R.id.listView);
		return mView;
	}
	@Override
	protected void styleViews() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start reloads, showing the cached list first and then the network result.
		refresh();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The progress bar is hidden here so it does not remain visible while a request is still
		// pending.
		invalidateOptionsMenu();
		setLoadingProgressBarVisible(false);
	}
	public interface OnLocaleSelectedListener{
		public void onLocaleSelected(Locale locale);
		public void onLocaleListLoaded(ArrayList<Locale> locales);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is required, so a host without it fails fast with a descriptive
		// ClassCastException.
		try {
			mOnSelected = (OnLocaleSelectedListener) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()+" must implement OnLocaleSelectedListener");
		}
		// The observable is optional: if the cast or registration fails, the error is only printed
		// and the fragment works without forced refreshes.
		try {
			mObservable = (ObservableSubject)activity;
			mObservable.registerObserver(getClass().getName(), new AvailableLanguagesHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	} 

	@Override
	public void onDetach() {
		super.onDetach();
		// The handler registered in onAttach goes with the fragment.
		if (mObservable != null) {
			// The key must match the class name used for registration in onAttach.
			mObservable.unRegisterObserver(getClass().getName());
		}
	}
	
	public void selectLocale(String locale){
		// Builds a Locale with an empty name and the given code, then takes the same path as
		// tapping a row, including the online check.
		startDownload(new Locale("", locale));
	}
	/**
	 * Holds a strong reference to its fragment; message 2 triggers a forced refresh that skips the
	 * cached list, and any other message goes to the default handling.
	 */
	private static class AvailableLanguagesHandler extends Handler{
		
		AvailableLanguagesFragment 
			parent;

		public AvailableLanguagesHandler(AvailableLanguagesFragment parent) {
			this.parent = parent;
		}
		  
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 2:
				parent.refresh(true);
				break;
			default:
				super.handleMessage(msg);
			}
		}
		
	}
	
	@Override
	public void refresh(){
		refresh(false);
	}

	public void refresh(boolean force){
		
		// A forced refresh skips the cached list and shows only the network result.
		if(!force){
			showCachedLocales();
		}
		
		// When offline, no request is made; an unforced refresh then leaves the cached list on
		// screen.
		if (ActivityUtility.isOnlineForAction(getActivity())) {
			JSONRPCWebService ws = new JSONRPCWebService(new WebServiceCallback() {

				@Override
				public void webServiceResponse(HttpResponse response) {
				}

				@Override
				public void webServiceFail(String errorText, Bundle failBundle) {
					// On failure the cached list is shown even for a forced refresh.
					setLoadingProgressBarVisible(false);
					showCachedLocales();
				}

				@Override
				public void webServiceCallback(ArrayList<? extends ActiveRecord> list,
						Bundle callbackBundle) {
				}

				@Override
				public void webServiceCallbackWithJson(JSONObject json, Bundle bundle) {
					// The listener is notified before binding; the bind itself is posted to the UI
					// thread and skipped if the fragment has no activity.
					mLocales = Locale.getLocales(json);
					notifyOnLocaleListLoaded(mLocales);
					FragmentActivity act = getActivity();
					if (act != null) {
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									bindContents();
								}
							});
					}
					setLoadingProgressBarVisible(false);

				}

			});
			// The spinner shown here is hidden by both the success and the failure callbacks.
			setLoadingProgressBarVisible(true);
			LocaleModule.getAvailableLocales(ws);
		}
	}
	
	private void showCachedLocales(){
		// With no current event, nothing is shown and the listener is not notified.
		MySnapEvent event = MySnapEvent.getCurrentMySnapEvent();
		
		if(event !=null){
			mLocales = event.getAvailableLanguages();
			event.invalidate();
			notifyOnLocaleListLoaded(mLocales);
			FragmentActivity act = getActivity();
			if (act != null) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bindContents();
						}
					});
			}
		}
	}
	
	@Override
	protected void bindContents() {
		if(mLocales !=null){
			// The adapter keeps the first list it was built on; later loads copy the new mLocales
			// into it, so the row at each position matches mLocales.get(position) in the click
			// listener.
			if(mAdapter==null){
				mAdapter= new SimpleAdapter(getActivity(), mLocales);
			}
			else{
				mAdapter.clear();
				for(int i =0; i < mLocales.size();i++){
					mAdapter.add(mLocales.get(i));
				}
				mAdapter.notifyDataSetChanged();
			}
			// The adapter is set on every bind so that a list view recreated for a retained
			// fragment gets it again.
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					startDownload(mLocales.get(position));
				}
			});
		}
	}
	
	private void startDownload(Locale locale) {
		// Does nothing when offline, so neither the listener nor MySnapEvent sees the selection.
		if (ActivityUtility.isOnlineForAction(mContext)){
			notifyLocaleSelected(locale);
			// Order matters: the previously selected locale is saved as the current locale before
			// the new selection replaces it for the current event.
			MySnapEvent.setCurrentLocale(MySnapEvent.getCurrentSnapEventSelectedLocale());
			MySnapEvent.setCurrentSelectedLocale(locale.getLocale(), MySnapEvent.getCurrentSnapEventId());
			String localeListUrl = "";
			// Inside a snap event the event's own RPC URL is used; otherwise the URL comes from
			// getOptRpcUrl.
			if (QMSnapEvent.isInSnapEvent()) {
				localeListUrl = QMSnapEvent.getRpcUrl("getLocaleList");
			} else {
				localeListUrl = QMSnapEvent.getOptRpcUrl("getLocaleList", 288);
			}
			BackgroundDatabaseUpdateReminder reminder = BackgroundDatabaseUpdateReminder
					.getInstance(null);
			// Forces a database update for the current event id and the chosen locale code.
			reminder.forceUpdate(localeListUrl, MySnapEvent.getCurrentSnapEventId(), locale.getLocale(), true);
		}
	}
	

	private void notifyLocaleSelected(Locale locale){
		if(mOnSelected!=null){
			mOnSelected.onLocaleSelected(locale);
		}
	}
	

	private void notifyOnLocaleListLoaded(ArrayList<Locale> locales){
		if(mOnSelected!=null){
			mOnSelected.onLocaleListLoaded(locales);
		}
	}
	
	/**
	 * Acts as a sticky-header adapter with a single group: every row has header id 0 and no header
	 * view.
	 */
	public class SimpleAdapter extends ArrayAdapter<Locale> implements StickyListHeadersAdapter{
		private ArrayList<Locale> locales;
		
		public SimpleAdapter(Context context, ArrayList<Locale> locales) {
			super(context, R.layout.list_generic_row, locales);
			this.locales = locales;
		}
		
		@Override
		public View getView(int position, View row, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// A recycled row is reused when one is given; otherwise the generic row layout is
			// inflated, and its center text shows the locale name four sizes above the default.
			if( row == null ) row = inflater.inflate(R.layout.list_generic_row, parent, false);
			
			TextView tv = (TextView) row.findViewById(R.id.rowTextCenter);
			TextUtility.setText(tv, locales.get(position).getName());
			TextUtility.setTextStyle(tv, QMDefaultStyleSheet.getDefaultTextSize()+4, QMDefaultStyleSheet.getPrimaryColor(), Typeface.NORMAL);
			return row;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public long getHeaderId(int position) {
			return 0;
		}
		
	}
	
}
