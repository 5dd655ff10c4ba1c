package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Cursor adapter whose rows are inflated from one layout, filled by bindContents and then styled by
 * styleContents.
 */
public abstract class QMCursorAdapter extends CursorAdapter {

	protected final int mLayoutId;
	/** Whether the rows show their check mark; rows without one ignore it. */
	protected final boolean mCheckableVisibility;

	@SuppressWarnings("deprecation")
	public QMCursorAdapter(Context context, Cursor c, int globalContainerLayoutFileId, boolean autoRequery, boolean checkableVisibility) {
		super(context, c, autoRequery);
		mLayoutId = globalContainerLayoutFileId;
		mCheckableVisibility = checkableVisibility;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(mLayoutId, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		bindContents(view, context, cursor);
		styleContents();
	}

	protected abstract void bindContents(View v, Context context, Cursor cursor);

	protected abstract void styleContents();
}
