/*
 * Merges several DataSources into one activity feed and pages through it. Each call to
 * getCurrentItems gathers the current window of every source and sorts them together with
 * FeedItemComparator. It keeps the first NUMBER_ITEMS_DISPLAYED items, then moves each source past
 * the items it contributed, so the next call continues where this one stopped. updateDataSources
 * rewinds every source to its start, and cleanupDataSources releases their buckets.
 */
package com.dralatix.conference.activityFeed.dataSource;

import com.dralatix.conference.activityFeed.FeedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class DataSourceAggregator {

    //Stores all DataSource Items in the aggregated data model
    ArrayList<DataSource> mDataSources;

    public DataSourceAggregator() {
        mDataSources = new ArrayList<>();
    }

    public void addDataSource(DataSource dataSource) {
        mDataSources.add(dataSource);
    }

    private ArrayList<FeedItem> getAllItems() {
        ArrayList<FeedItem> toReturn = new ArrayList<>();
        for (DataSource dataSource : mDataSources) {
            toReturn.addAll(dataSource.getAllFeedItems());
        }
        Collections.sort(toReturn, new FeedItem.FeedItemComparator());
        return toReturn;
    }

    public int getTotalNumberOfItems() {
        int numberItems = 0;
        for (DataSource dataSource : mDataSources) {
            numberItems += dataSource.getTotalNumberOfAvailableItems();
        }
        return numberItems;
    }

    /**
     * Each call uses up a page because the sources' start locations move forward, so a second call
     * returns the next page rather than the same one.
     */
    public ArrayList<FeedItem> getCurrentItems() {

        //Get all the DataSource FeedItems from the DataSources
        ArrayList<FeedItem> feedItems = new ArrayList<>();
        // Records which source supplied each item, so the items shown can be credited back to
        // their sources after sorting mixes them.
        HashMap<FeedItem, DataSource> dataSourceOfEachFeedItem = new HashMap<>();
        for (Iterator<DataSource> iterator = mDataSources.iterator(); iterator.hasNext(); )  {
            DataSource dataSource = iterator.next();
            for (FeedItem feedItem : dataSource.getCurrentFeedItems()) {
                dataSourceOfEachFeedItem.put(feedItem, dataSource);
                feedItems.add(feedItem);
            }
        }

        //Sort the datasource feed items
        Collections.sort(feedItems, new FeedItem.FeedItemComparator());

        //Obtain a subset of the first NUMBER_ITEMS_DISPLAYED items
        int numberOfDisplayItems = Math.min(feedItems.size(), DataSource.NUMBER_ITEMS_DISPLAYED);
        // The sublist is copied into a new list. With 35 merged items this keeps 20; with 7 it
        // keeps all 7.
        ArrayList<FeedItem> feedItemsToDisplay = new ArrayList<>(feedItems.subList(0, numberOfDisplayItems));

        //Identify the last location of displayed items for each data source
        HashMap<DataSource, Integer> lastPositionOfEachDataSource = new HashMap<>();
        // Each source's position counts only its own items, so it is the index of its last item
        // shown among the items it supplied.
        for (int i = 0; i < feedItemsToDisplay.size(); i++) {
            DataSource currentDataSource = dataSourceOfEachFeedItem.get(feedItemsToDisplay.get(i));
            Integer lastPosition = lastPositionOfEachDataSource.get(currentDataSource);
            // A source's first item stores 0 and each later one adds 1. So 12 items from one
            // source leave 11, and updatePositionOfDisplayedItems then moves that source's start
            // by 11 + 1 = 12.
            lastPositionOfEachDataSource.put(currentDataSource, lastPosition == null ? 0 : lastPosition + 1);
        }

        for (Iterator<DataSource> iterator = mDataSources.iterator(); iterator.hasNext(); ) {
            DataSource dataSource = iterator.next();
            // Sources with no item on this page are not advanced, so their items compete again on
            // the next call.
            if (lastPositionOfEachDataSource.containsKey(dataSource)) {
                dataSource.updatePositionOfDisplayedItems(lastPositionOfEachDataSource.get(dataSource));
            }
        }

        return feedItemsToDisplay;
    }

    public void updateDataSources() {
        for (Iterator<DataSource> iterator = mDataSources.iterator(); iterator.hasNext(); ) {
            DataSource dataSource = iterator.next();
            dataSource.resetDataSource();
        }
    }

    public void cleanupDataSources() {
        for (Iterator<DataSource> iterator = mDataSources.iterator(); iterator.hasNext();) {
            DataSource dataSource = iterator.next();
            dataSource.cleanupDataSource();
        }
    }
}
