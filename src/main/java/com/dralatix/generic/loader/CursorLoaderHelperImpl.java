/*
 * Keeps a cursor adapter on the loader's latest cursor: the first load makes the adapter, and
 * later loads swap in the new cursor, with changeCursor closing the old one.
 */
package com.dralatix.generic.loader;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;

/**
 * Cursor loads: each new cursor replaces the adapter's cursor, which is closed.
 */
public class CursorLoaderHelperImpl implements LoaderAdapterHelper<QMCursorAdapter, Cursor> {

	private QMCursorAdapter mAdapter;

	@Override
	public QMCursorAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public QMCursorAdapter onLoadFinished(Cursor data, AdapterFactory<QMCursorAdapter, Cursor> factory) {
		if (mAdapter == null) {
			mAdapter = factory.createListAdapter(data);
		} else {
			mAdapter.changeCursor(data);
		}
		return mAdapter;
	}

	@Override
	public void onLoaderReset() {
		if (mAdapter != null) {
			// changeCursor closes the current cursor and leaves the adapter with no rows.
			mAdapter.changeCursor(null);
		}
	}
}
