package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

/**
 * Array adapter over a list of rows of one class with section headers between them (items of
 * any other class). Every item is inflated from one layout: a header shows its R.id.rowTextHeader
 * (when headers are displayed), a row its R.id.rowRelativeLayout, filled by bindViews. Headers
 * cannot be tapped; a row's item id is its record's row id.
 */
public abstract class QMHeaderRowArrayAdapterNew<T> extends ArrayAdapter<T> {

	protected final int mRowResourceId;
	protected final boolean mDisplayHeader;
	protected final Class<?> mRowClass;

	public QMHeaderRowArrayAdapterNew(Context context, int rowResourceId, ArrayList<T> list, boolean displayHeader, Class<?> rowClass) {
		super(context, rowResourceId, list);
		mRowResourceId = rowResourceId;
		mDisplayHeader = displayHeader;
		mRowClass = rowClass;
	}

	protected boolean isHeader(int position) {
		return !mRowClass.isInstance(getItem(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}

	@Override
	public long getItemId(int position) {
		T item = getItem(position);
		return item instanceof ActiveRecord ? ((ActiveRecord) item).getId() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(mRowResourceId, parent, false);
		}
		boolean header = isHeader(position);
		TextView headerView = (TextView) row.findViewById(R.id.rowTextHeader);
		headerView.setVisibility(header && mDisplayHeader ? View.VISIBLE : View.GONE);
		row.findViewById(R.id.rowRelativeLayout).setVisibility(header ? View.GONE : View.VISIBLE);
		if (header) {
			headerView.setText(getHeaderViewText(position));
		} else {
			bindViews(row, position);
		}
		return row;
	}

	protected String getHeaderViewText(int position) {
		return String.valueOf(getItem(position));
	}

	protected abstract void bindViews(View row, int position);
}
