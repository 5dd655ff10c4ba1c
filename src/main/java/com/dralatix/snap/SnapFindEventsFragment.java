/*
 * Searches the server's events by the trimmed text of the search box, stores each result as a snap
 * event and lists their names. Tapping a row asks the host activity to download that event with an
 * empty password. The host activity must implement SnapEventDownloadListener, because onAttach
 * casts it. On every layout pass the panel shows itself only while the MySnapEventsFragment in
 * R.id.event_fragment reports its search area visible. Results arrive through the web-service
 * callback and reach the views on the UI thread.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.SnapModule;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The find panel of My Events: the server's events whose name or description holds the text of
 * its search box; picking one downloads it. It shows while My Events shows its search area.
 */
public class SnapFindEventsFragment extends Fragment {

	private SnapEventDownloadListener mListener;
	private View mView;
	private EditText mSearchText;
	private TextView mEmptyText;
	private ListView mListView;
	/**
	 * Holds the app ids in the same order as the list rows, so a row position indexes straight
	 * into it. It is replaced only together with the adapter in showEvents.
	 */
	private final ArrayList<String> mAppIds = new ArrayList<String>();

	public interface SnapEventDownloadListener {
		void downloadSnapEvent(String appKey, String eventPassword);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the host activity does not implement
		// SnapEventDownloadListener.
		mListener = (SnapEventDownloadListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.snap_find_events, container, false);
		mSearchText = (EditText) mView.findViewById(R.id.findSearchText);
		mEmptyText = (TextView) mView.findViewById(R.id.findEmptyText);
		mListView = (ListView) mView.findViewById(R.id.findListView);
		mView.findViewById(R.id.findSearchButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position maps to the app id at the same index, since both were filled
				// from one result in one pass.
				mListener.downloadSnapEvent(mAppIds.get(position), "");
			}
		});
		// My Events shows its search area (fargmentContainer) in place of its list; this panel
		// follows it on every layout.
		mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The events fragment is looked up again on each layout pass. When it is absent,
				// or its search area is hidden, this panel is GONE.
				MySnapEventsFragment events = (MySnapEventsFragment) getFragmentManager().findFragmentById(R.id.event_fragment);
				int visibility = events != null && events.isSearchVisible() ? View.VISIBLE : View.GONE;
				// Visibility is set only when it differs, so a layout pass with no change does
				// nothing.
				if (mView.getVisibility() != visibility) {
					mView.setVisibility(visibility);
				}
			}
		});
		return mView;
	}

	/** Lists the server's events matching the search box, each stored as a snap event. */
	public void update() {
		SnapModule.findSnapEvents(new JSONRPCWebService(new WebServiceCallback() {

			@Override
			public void webServiceResponse(HttpResponse response) {
			}

			@Override
			public void webServiceFail(String errorText, Bundle bundle) {
				// A failed search shows an empty list and the empty text, clearing any earlier
				// results.
				showEvents(new ArrayList<String>(), new ArrayList<String>());
			}

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle bundle) {
			}

			@Override
			public void webServiceCallbackWithJson(JSONObject json, Bundle bundle) {
				ArrayList<String> appIds = new ArrayList<String>();
				ArrayList<String> names = new ArrayList<String>();
				JSONArray list = json.optJSONArray("events");
				try {
					// A reply without an events array yields an empty list.
					for (int i = 0; list != null && i < list.length(); i++) {
						SnapEvent event = SnapEvent.store(list.getJSONObject(i));
						appIds.add(event.getAppId());
						names.add(event.getString("name"));
						event.invalidate();
					}
				} catch (JSONException e) {
					// One malformed entry empties the whole result, so the list never shows a
					// partial one. Entries stored before it stay stored.
					appIds.clear();
					names.clear();
				}
				showEvents(appIds, names);
			}
		}), mSearchText.getText().toString().trim());
	}

	private void showEvents(final ArrayList<String> appIds, final ArrayList<String> names) {
		FragmentActivity activity = getActivity();
		// The reply can arrive after the fragment has left its activity. There is then no
		// activity, and the results are dropped.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Replaces the ids and the adapter together on the UI thread, so a row position
				// and its app id always match.
				mAppIds.clear();
				mAppIds.addAll(appIds);
				mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_generic_row, R.id.rowTextCenter, names));
				mEmptyText.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}
}
