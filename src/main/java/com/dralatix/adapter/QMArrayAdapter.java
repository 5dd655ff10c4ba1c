package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Array adapter over a list the caller keeps: every row is inflated from one layout and filled by
 * bindViews.
 */
public abstract class QMArrayAdapter<T> extends ArrayAdapter<T> {

	protected final int mResourceId;
	protected final ArrayList<T> mList;

	public QMArrayAdapter(Context context, int resourceId, ArrayList<T> list) {
		super(context, resourceId, list);
		mResourceId = resourceId;
		mList = list;
	}

	/** The list the adapter shows; changing it changes the rows after notifyDataSetChanged. */
	public ArrayList<T> getList() {
		return mList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
		}
		bindViews(row, position);
		return row;
	}

	protected abstract void bindViews(View row, int position);
}
