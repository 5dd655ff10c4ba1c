/*
 * Pages a DataSourceAggregator through fake Announcements sources and checks the names of the
 * items it returns. Each Source serves slices of a generated list. page() reads one batch of the
 * aggregator's current items by casting each one back to Item. The tests call it repeatedly and
 * expect each call to move on to the next batch, with an empty batch marking the end. Priorities
 * alternate between source "a" and any other name, so a merge by descending priority interleaves
 * the two sources item by item.
 */
package com.dralatix.feed;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;

import com.dralatix.conference.activityFeed.FeedItem;
import com.dralatix.conference.activityFeed.dataSource.DataSource;
import com.dralatix.conference.activityFeed.dataSource.DataSourceAggregator;
import com.dralatix.conference.activityFeed.dataSource.DataSourceFeedItemLink.ComponentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSourcePagingTest {

    /** Item i of a source has priority base - i, so each source is newest first. */
    private static class Item extends FeedItem {
        /**
         * The value the tests compare: the source's name followed by the item's index, such as
         * "b3".
         */
        final String name;

        Item(String name, long priority) {
            this.name = name;
            setPriority(priority);
        }

        @Override public void onItemClick() { }
        @Override protected String getTimeDisplayValue() { return null; }
        @Override protected String getDateDisplayValue() { return null; }
        @Override protected int getCardIdentifierImage() { return 0; }
        @Override protected void bindContents(View view) { }
        @Override protected void styleContents() { }
        @Override protected void showCurrentView(View view) { }
        @Override public ComponentType getComponentType() { return ComponentType.Announcements; }
        @Override public void cleanupFeedItem() { }
    }

    /**
     * Serves up to a configured number of generated items, one slice for each requested start
     * index.
     */
    private static class Source extends DataSource {
        // The super constructor fetches before subclass fields are set, so the source's name and
        // size wait here, and its fields have no initializers that would run after that fetch.
        private static String sName;
        private static int sSize;
        private String mName;
        private int mSize;

        static Source of(String name, int size) {
            sName = name;
            sSize = size;
            return new Source();
        }

        @Override public ComponentType getComponentType() { return ComponentType.Announcements; }

        @Override
        protected ArrayList<FeedItem> getCurrentFeedItems(int start) {
            // The copy happens on the first fetch, so each instance keeps the values from its own
            // of() call even after a later of() overwrites the statics.
            if (mName == null) {
                mName = sName;
                mSize = sSize;
            }
            ArrayList<FeedItem> items = new ArrayList<>();
            // Stops at one page past start or at the size, whichever is smaller, so a start at or
            // beyond the size, or a size of 0, yields an empty list.
            for (int i = start; i < Math.min(start + NUMBER_ITEMS_DISPLAYED, mSize); i++) {
                // Priority is 1000 - 2i for "a" and one less for any other name: a0 = 1000, b0 =
                // 999, a1 = 998, b1 = 997, so a descending merge alternates a, b, a, b.
                items.add(new Item(mName + i, 1000 - i * 2 - (mName.equals("a") ? 0 : 1)));
            }
            return items;
        }

        /**
         * Returns only the slice that starts at index 0, not every item of the source.
         */
        @Override public ArrayList<FeedItem> getAllFeedItems() { return getCurrentFeedItems(0); }

        @Override protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Cursor cursor) { return null; }
    }

    private static List<String> page(DataSourceAggregator aggregator) {
        List<String> names = new ArrayList<>();
        for (FeedItem item : aggregator.getCurrentItems()) {
            names.add(((Item) item).name);
        }
        return names;
    }

    @Test
    public void oneSourcePagesThroughEveryItemOnce() {
        DataSourceAggregator aggregator = new DataSourceAggregator();
        aggregator.addDataSource(Source.of("a", 65));
        List<String> all = new ArrayList<>();
        // Stops at the first empty page.
        for (List<String> page = page(aggregator); !page.isEmpty(); page = page(aggregator)) {
            all.addAll(page);
        }
        assertEquals(65, all.size());
        for (int i = 0; i < 65; i++) {
            assertEquals("a" + i, all.get(i));
        }
    }

    @Test
    public void interleavedSourcesEachPageOnFromTheirOwnLastShownItem() {
        DataSourceAggregator aggregator = new DataSourceAggregator();
        aggregator.addDataSource(Source.of("a", 30));
        aggregator.addDataSource(Source.of("b", 15));
        List<String> all = new ArrayList<>();
        for (List<String> page = page(aggregator); !page.isEmpty(); page = page(aggregator)) {
            all.addAll(page);
        }
        assertEquals(45, all.size());
        // A set of the same names has 45 entries only if no item appeared twice.
        assertEquals(45, new java.util.HashSet<>(all).size());
    }

    @Test
    public void twoSourcesOfOneTypeMergeByPriorityAndAnEmptySourceAddsNothing() {
        DataSourceAggregator aggregator = new DataSourceAggregator();
        aggregator.addDataSource(Source.of("a", 6));
        aggregator.addDataSource(Source.of("b", 6));
        aggregator.addDataSource(Source.of("c", 0));
        // The empty source "c" adds nothing to the count of 6 + 6.
        assertEquals(12, aggregator.getTotalNumberOfItems());
        assertEquals(List.of("a0", "b0", "a1", "b1", "a2", "b2", "a3", "b3", "a4", "b4", "a5", "b5"), page(aggregator));
        // All twelve items came in the first batch, so the next batch is empty.
        assertEquals(List.of(), page(aggregator));

        // After updateDataSources the aggregator is expected to start over from the first batch.
        aggregator.updateDataSources();
        assertEquals(12, page(aggregator).size());
    }
}
