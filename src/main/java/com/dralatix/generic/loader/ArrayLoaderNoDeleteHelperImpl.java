package com.dralatix.generic.loader;

import com.dralatix.adapter.QMArrayAdapter;

import java.util.ArrayList;

/**
 * List loads that page: each later load adds its items after the ones already shown, and nothing
 * is removed.
 */
public class ArrayLoaderNoDeleteHelperImpl<T> implements LoaderAdapterHelper<QMArrayAdapter<T>, ArrayList<T>> {

	private QMArrayAdapter<T> mAdapter;

	@Override
	public QMArrayAdapter<T> getAdapter() {
		return mAdapter;
	}

	@Override
	public QMArrayAdapter<T> onLoadFinished(ArrayList<T> data, AdapterFactory<QMArrayAdapter<T>, ArrayList<T>> factory) {
		if (mAdapter == null) {
			mAdapter = factory.createListAdapter(data);
		} else {
			mAdapter.setNotifyOnChange(false);
			mAdapter.addAll(data);
			mAdapter.notifyDataSetChanged();
		}
		return mAdapter;
	}

	@Override
	public void onLoaderReset() {
	}
}
