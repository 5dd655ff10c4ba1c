package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.view.listview.sticky.StickyListHeadersAdapter;
import com.dralatix.multievent.insperity2014.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An array adapter whose rows carry their own header part (headerRelativeLayout with
 * rowTextHeader) above the row part. A row's header part shows when its header id differs from
 * the row above, so rows with the same header id are grouped under one header.
 */
public abstract class QMHeaderRowArrayAdapter extends ArrayAdapter<Object> implements StickyListHeadersAdapter {

    protected ArrayList<?> qList;

    private final int mGenericRowResourceId;
    private final int mHeaderRowResourceId;
    private final boolean mDisplayHeader;

    /**
     * @param list the rows; the adapter shows this list itself, so changes to it show after
     *            notifyDataSetChanged
     * @param c the type of the rows and lv the list shown; neither is needed here
     */
    @SuppressWarnings("unchecked")
    public QMHeaderRowArrayAdapter(Context context, int genericRowResourceId, int headerRowResourceId,
            ArrayList<?> list, boolean displayHeader, Class c, ListView lv) {
        super(context, genericRowResourceId, (List<Object>) list);
        qList = list;
        mGenericRowResourceId = genericRowResourceId;
        mHeaderRowResourceId = headerRowResourceId;
        mDisplayHeader = displayHeader;
    }

    /** Fills the row part of a row and sets what it shows for the item at position. */
    protected abstract void bindViews(View v, int position);

    /** The text of the header over the item at position. */
    protected abstract String getHeaderViewText(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mGenericRowResourceId, parent, false);
        bindViews(v, position);
        if (mDisplayHeader && (position == 0 || getHeaderId(position) != getHeaderId(position - 1))) {
            v.findViewById(R.id.headerRelativeLayout).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.rowTextHeader)).setText(getHeaderViewText(position));
        }
        return v;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mHeaderRowResourceId, parent, false);
        ((TextView) v.findViewById(R.id.rowTextHeader)).setText(getHeaderViewText(position));
        return v;
    }
}
