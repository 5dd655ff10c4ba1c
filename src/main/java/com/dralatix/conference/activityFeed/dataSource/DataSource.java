package com.dralatix.conference.activityFeed.dataSource;

import android.database.Cursor;

import com.dralatix.conference.activityFeed.FeedItem;
import com.dralatix.conference.activityFeed.dataSource.DataSourceFeedItemLink.ComponentType;

import java.util.ArrayList;

/**
 * Pages through one source's items using two consecutive buckets of NUMBER_ITEMS_DISPLAYED items
 * each; bucket n covers positions n*20 to n*20+19.
 */
public abstract class DataSource {

    //The module or Content Item associated to the data source
    public abstract ComponentType getComponentType();

    //The FeedItems associate with the current state of the datasource
    protected abstract ArrayList<FeedItem> getCurrentFeedItems(int startLocation);

    //The FeedItem for all items available under the data source
    public abstract ArrayList<FeedItem> getAllFeedItems();

    //Converting the Cursors for the DataSource DBBase model objects to FeedItem List
    protected abstract ArrayList<FeedItem> convertActiveRecordToFeedItem(Cursor cursor);

    //The maximum number of items to consider when creating the Activity Feed
    public final static int NUMBER_ITEMS_DISPLAYED = 20;

    //A pair of DataSource FeedItemBuckets, which hold NUMBER_ITEMS_DISPLAYED FeedItems
    private ArrayList<FeedItem> mFeedItemsFirstBucket;
    private ArrayList<FeedItem> mFeedItemsSecondBucket;
    private int mCurrentStartLocation;
    private int numberOfFirstBucket;
    private int numberOfSecondBucket;

    //The total number of items available under the data source
    private int mTotalNumberOfItems;

    /**
     * resetDataSource calls the abstract fetch methods here, before a subclass's own field
     * initializers have run, so implementations must not depend on those fields.
     */
    public DataSource() {
        resetDataSource();
    }

    //Reset the DataSource data structure to prepare to display an update to display
    protected void resetDataSource() {
        cleanupDataSource();

        mCurrentStartLocation = 0;
        numberOfFirstBucket = 0;
        // The second bucket always holds the window right after the first.
        numberOfSecondBucket = 1;

        mFeedItemsFirstBucket = getCurrentFeedItems(computeStartLocationOfBucket(numberOfFirstBucket));
        mFeedItemsSecondBucket = getCurrentFeedItems(computeStartLocationOfBucket(numberOfSecondBucket));
        // Only the count of the full list is kept; its items are released right away.
        ArrayList<FeedItem> allFeedItems = getAllFeedItems();
        mTotalNumberOfItems = allFeedItems.size();
        FeedItem.cleanupFeedItemList(allFeedItems);
    }


    public void updatePositionOfDisplayedItems(int positionOfLastItemDisplayed) {
        // The argument is treated as a zero-based index, so +1 moves the start just past it: start
        // 0 and index 7 give start 8.
        mCurrentStartLocation = mCurrentStartLocation + positionOfLastItemDisplayed + 1;
        incrementFeedItems();
    }

    private void incrementFeedItems() {
        // Buckets shift only once the start passes the first bucket's end, e.g. start 23 against
        // end 19.
        if (mCurrentStartLocation > computeEndLocationOfBucket(numberOfFirstBucket)) {
            ArrayList<FeedItem> currentFeedItems = getCurrentFeedItems(computeStartLocationOfBucket(numberOfSecondBucket + 1));
            // An empty fetch leaves both buckets and bucket numbers unchanged.
            if (currentFeedItems.size() > 0) {
                mFeedItemsFirstBucket = mFeedItemsSecondBucket;
                mFeedItemsSecondBucket = currentFeedItems;
                numberOfFirstBucket = numberOfSecondBucket;
                numberOfSecondBucket += 1;
            }
        }
    }

    /**
     * Returns at most NUMBER_ITEMS_DISPLAYED items from the start location: the rest of the first
     * bucket, topped up from the front of the second (or the rest of the second, from a start inside
     * it). With start 8 and full buckets, that is 12 items plus 8 items.
     */
    public ArrayList<FeedItem> getCurrentFeedItems() {
        ArrayList<FeedItem> currentFeedItems;

        //if the start location is not in the first bucket do not add any of its feed items
        if (mCurrentStartLocation <= computeEndLocationOfBucket(numberOfFirstBucket) &&
                mCurrentStartLocation < (computeStartLocationOfBucket(numberOfFirstBucket) + mFeedItemsFirstBucket.size())) {
            //Add the feed items of the first bucket with index >= mCurrentStartLocation
            currentFeedItems = new ArrayList<>(mFeedItemsFirstBucket.subList(mCurrentStartLocation - computeStartLocationOfBucket(numberOfFirstBucket), mFeedItemsFirstBucket.size()));
        } else {
            currentFeedItems = new ArrayList<>();
        }

        //if the start location is not in the second bucket do not add any of its feed items
        if (mCurrentStartLocation <= computeEndLocationOfBucket(numberOfSecondBucket) &&
                mCurrentStartLocation < (computeStartLocationOfBucket(numberOfSecondBucket) + mFeedItemsSecondBucket.size())) {
            //Add the feed items of the second bucket only if currentFeedItems size is less than the NUMBER_ITEMS_DISPLAYED
            int firstItemOfSecondBucket = Math.max(0, mCurrentStartLocation - computeStartLocationOfBucket(numberOfSecondBucket));
            int numberOfItemsFromSecondBucket = Math.min(NUMBER_ITEMS_DISPLAYED - currentFeedItems.size(), mFeedItemsSecondBucket.size() - firstItemOfSecondBucket);
            // The count is zero when the first bucket already supplied a full page.
            if (numberOfItemsFromSecondBucket > 0) {
                currentFeedItems.addAll(mFeedItemsSecondBucket.subList(firstItemOfSecondBucket, firstItemOfSecondBucket + numberOfItemsFromSecondBucket));
            }
        }

        return currentFeedItems;
    }


    public int getTotalNumberOfAvailableItems() {
        return mTotalNumberOfItems;
    }


    private int computeStartLocationOfBucket(int bucketNumber) {
        return bucketNumber * NUMBER_ITEMS_DISPLAYED;
    }

    /**
     * Bucket 2 ends at 59.
     */
    private int computeEndLocationOfBucket(int bucketNumber) {
        return (bucketNumber + 1) * NUMBER_ITEMS_DISPLAYED - 1;
    }

    /**
     * The null checks let this run from the first reset, before either bucket exists.
     */
    public void cleanupDataSource() {
        if (mFeedItemsFirstBucket != null) {
            FeedItem.cleanupFeedItemList(mFeedItemsFirstBucket);
        }
        if (mFeedItemsSecondBucket != null) {
            FeedItem.cleanupFeedItemList(mFeedItemsSecondBucket);
        }
    }
}
