/*
 * Binds activity feed rows: for each row the adapter is asked to bind, it takes the FeedItem at
 * that position and lets that item write its own data into the row view.
 */
package com.dralatix.conference.activityFeed.adapter;

import android.content.Context;
import android.view.View;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.conference.activityFeed.FeedItem;

import java.util.ArrayList;

public class FeedItemAdapter extends QMArrayAdapter<FeedItem> {

    public FeedItemAdapter(Context context, int resourceId, ArrayList<FeedItem> feedItems) {
        super(context, resourceId, feedItems);
    }

    @Override
    protected void bindViews(View row, int position) {
        FeedItem feedItem = getItem(position);
        feedItem.updateView(row);

    }
}
