/*
 * Supplies announcement cards to the activity feed. A paged query or a query for all current
 * announcements returns a cursor. convertActiveRecordToFeedItem turns each announcement read from
 * that cursor into an AnnouncementFeedItem, keeping the order in which they are returned.
 */
package com.dralatix.conference.announcement.dataSource;

import android.database.Cursor;

import com.dralatix.conference.activityFeed.FeedItem;
import com.dralatix.conference.activityFeed.dataSource.DataSource;
import com.dralatix.conference.activityFeed.dataSource.DataSourceFeedItemLink;
import com.dralatix.quickstart.model.Announcement;

import java.util.ArrayList;

public class AnnouncementsDataSource extends DataSource {

    @Override
    protected ArrayList<FeedItem> getCurrentFeedItems(int startLocation) {
        // startLocation and NUMBER_ITEMS_DISPLAYED are passed straight to the limited query, so
        // each call asks for one page beginning at startLocation.
        Cursor cursor = Announcement.getCurrentLimitedAnnouncements(startLocation, NUMBER_ITEMS_DISPLAYED);

        return convertActiveRecordToFeedItem(cursor);

    }

    @Override
    public ArrayList<FeedItem> getAllFeedItems() {
        Cursor cursor = Announcement.getCurrentAnnouncements();

        return convertActiveRecordToFeedItem(cursor);

    }


    @Override
    protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Cursor cursor){
        ArrayList<Announcement> announcements = Announcement.getAnnouncements(cursor);
        ArrayList<FeedItem> feedItems = new ArrayList<FeedItem>();

        // If no announcements come back, the loop body never runs and an empty list is returned
        // instead of null.
        for (int i = 0; i  < announcements.size(); i++) {

            AnnouncementFeedItem feedItem = new AnnouncementFeedItem(announcements.get(i));
            feedItems.add(feedItem);
        }

        return feedItems;

    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.Announcements;
    }

}
