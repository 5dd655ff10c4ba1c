/*
 * Lists the current announcements through the base list-loader fragment. getLoaderContents
 * supplies a cursor of current announcements, createListAdapter wraps a cursor in card-style rows,
 * and onLoaderFinish installs the helper's adapter with an empty-list message and attaches the
 * click listener. A row click opens the announcement details with that row's id, and the menu's
 * search item opens announcement search.
 */
package com.dralatix.conference.announcement;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.announcement.adapter.AnnouncementRowCursorAdapter;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.model.Announcement;

public class AnnouncementsListFragment extends
		QMListLoaderFragment<QMCursorAdapter, Cursor> {

	public static AnnouncementsListFragment newInstance(Bundle arguments) {
		AnnouncementsListFragment frag = new AnnouncementsListFragment();
		if (arguments != null) {
			frag.setArguments(arguments);
		}
		return frag;
	}

	@Override
	protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is not invoked, so the search item would never
		// appear.
		setHasOptionsMenu(true);

	}

	@Override
	public void onStart() {
		super.onStart();
		// The adapter is notified each time the fragment starts, and refresh skips this while
		// mAdapter is still null.
		refresh();
	}

	@Override
	public void refresh() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The clicked row's id is stored under the key "ID", so the details screen must
				// read that same key.
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "AnnouncementDetails");

			}
		};
	}

	@Override
	protected void bindListViewContents(int scheduleDay) {
	}

	@Override
	protected void styleViews() {
	}

	@Override
	public Cursor getLoaderContents() {
		return Announcement.getCurrentAnnouncements();
	}


	@Override
	protected void onLoaderFinish(Cursor data) {
		// The click listener is attached again each time a load finishes, together with the
		// adapter and its empty message.
		setListAdapter(mLoaderHelper.getAdapter(), "No announcements available now");
		mListView.setOnItemClickListener(getOnItemClickListener());
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.list_standard_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean itemHandled = false;

		switch (item.getItemId()) {
			case R.id.search:
				// Search needs no arguments, so a null bundle is passed.
				launchDetailsActivity(null,"AnnouncementSearch");
				itemHandled = true;
				break;
			default:
				// Items not handled here go to the base class, so its own menu handling still
				// works.
				itemHandled = super.onOptionsItemSelected(item);
				break;
		}

		return itemHandled;

	}

	@Override
	protected QMCursorAdapter createListAdapter(Cursor cursor) {
		// Rows use the cards_row container, with autoRequery set to true and checkable visibility
		// set to false.
		return new AnnouncementRowCursorAdapter(mContext, cursor, R.layout.cards_row, true, false);
	}

}
