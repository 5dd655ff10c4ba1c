package com.dralatix.conference.activityFeed.dataSource;

import com.dralatix.conference.activityFeed.FeedItem;
import com.dralatix.conference.activityFeed.dataSource.DataSourceFeedItemLink.ComponentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Merges several DataSources into single pages ordered by FeedItemComparator.
 */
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

    /**
     * Sums the counts each source cached at its last reset, not a fresh query.
     */
    public int getTotalNumberOfItems() {
        int numberItems = 0;
        for (DataSource dataSource : mDataSources) {
            numberItems += dataSource.getTotalNumberOfAvailableItems();
        }
        return numberItems;
    }

    /**
     * Each call consumes a page: every source that appears in it is advanced, so repeated calls
     * move forward rather than returning the same items.
     */
    public ArrayList<FeedItem> getCurrentItems() {

        //Get all the DataSource FeedItems from the DataSources
        ArrayList<FeedItem> feedItems = new ArrayList<>();
        for (Iterator<DataSource> iterator = mDataSources.iterator(); iterator.hasNext(); )  {
            DataSource dataSource = iterator.next();
            feedItems.addAll(dataSource.getCurrentFeedItems());
        }

        //Sort the datasource feed items
        Collections.sort(feedItems, new FeedItem.FeedItemComparator());

        //Obtain a subset of the first NUMBER_ITEMS_DISPLAYED items
        int numberOfDisplayItems = Math.min(feedItems.size(), DataSource.NUMBER_ITEMS_DISPLAYED);
        // Copied so the result does not stay a view backed by feedItems.
        ArrayList<FeedItem> feedItemsToDisplay = new ArrayList<>(feedItems.subList(0, numberOfDisplayItems));

        //Identify the last location of displayed items for each content type
        HashMap<ComponentType, Integer> lastPositionOfEachComponentType = new HashMap<>();
        // Later indexes overwrite earlier ones, leaving the highest merged-page index per
        // ComponentType. Sources sharing a type receive the same value.
        for (int i = 0; i < feedItemsToDisplay.size(); i++) {
            FeedItem feedItem = feedItemsToDisplay.get(i);
            ComponentType currentComponentType = feedItem.getComponentType();
            lastPositionOfEachComponentType.put(currentComponentType,i);
        }

        for (Iterator<DataSource> iterator = mDataSources.iterator(); iterator.hasNext(); ) {
            DataSource dataSource = iterator.next();
            ComponentType componentType = dataSource.getComponentType();
            // Sources with nothing in this page keep their start location.
            if (lastPositionOfEachComponentType.containsKey(componentType)) {
                dataSource.updatePositionOfDisplayedItems(lastPositionOfEachComponentType.get(componentType));
            }
        }

        return feedItemsToDisplay;
    }

    /**
     * Resets every source to position 0 and reloads its buckets and total.
     */
    public void updateDataSources() {
        for (Iterator<DataSource> iterator = mDataSources.iterator(); iterator.hasNext(); ) {
            DataSource mDataSource = iterator.next();
            mDataSource.resetDataSource();
        }
    }

    public void cleanupDataSources() {
        for (Iterator<DataSource> iterator = mDataSources.iterator(); iterator.hasNext();) {
            DataSource mDataSource = iterator.next();
            mDataSource.cleanupDataSource();
        }
    }
}
