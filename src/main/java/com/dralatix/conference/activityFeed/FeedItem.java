/*
 * Base type for one activity feed card. updateView fills a card row in a fixed order: it hides
 * every card section, lets the subclass show its own, then sets the type image and the display
 * time, and lets the subclass bind and style its content. Each card carries a priority, and
 * FeedItemComparator sorts by it, highest first. Subclasses supply the click action, time and date
 * strings, image resource, component type and resource cleanup.
 */
package com.dralatix.conference.activityFeed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference.activityFeed.dataSource.DataSourceFeedItemLink;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Comparator;

public abstract class FeedItem {
    private long mPriority;

    public void updateView(View view) {
        // Hiding before showCurrentView leaves only this item's section visible, whatever the view
        // showed before.
        hideAllCardItems(view);
        showCurrentView(view);
        setCardIdentifierImage(view, getCardIdentifierImage());
        setCardDisplayTime(view, getTimeDisplayValue(), getDateDisplayValue());
        bindContents(view);
        styleContents();
    }

    /**
     * <h2>Abstract Methods</h2>
     */
    public abstract void onItemClick();

    protected abstract String getTimeDisplayValue();

    protected abstract String getDateDisplayValue();

    protected abstract int getCardIdentifierImage();

    protected abstract void bindContents(View view);

    protected abstract void styleContents();

    protected abstract void showCurrentView(View view);

    public abstract DataSourceFeedItemLink.ComponentType getComponentType();

    public abstract void cleanupFeedItem();

    public long getPriority() {
        return mPriority;
    }

    public void setPriority(long priority) {
        mPriority = priority;
    }

    /**
     * Hides only the announcement section; it is protected, so a subclass can override it to hide
     * other sections.
     */
    protected void hideAllCardItems(View view) {
        LinearLayout cardItemAnnouncement = (LinearLayout) view.findViewById(R.id.cardItemAnnouncement);
        TextUtility.setViewVisibility(View.GONE, new View[]{
                cardItemAnnouncement
        });
    }

    private void setCardDisplayTime(View view, String timeValue, String dateValue) {
        // The time string, parsed as "H:mm:ss", is combined with the date string into a Unix
        // timestamp before formatting with the "MMM d" pattern.
        long ts = DateTimeExtensions.convertToUnixTimestamp(timeValue, dateValue, "H:mm:ss");
        // Show appropriate date or time for card item based on date.
        String displayTime = DateTimeExtensions.showDelayedTimeFromDateTime(ts, "MMM d");
        TextView cardDisplayTime = (TextView) view.findViewById(R.id.cardDisplayTime);
        TextUtility.setText(cardDisplayTime, displayTime);
        TextUtility.setTextColor(cardDisplayTime, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(cardDisplayTime, QMDefaultStyleSheet.getCardTimeTextSize());
        cardDisplayTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    private void setCardIdentifierImage(View view, int imageId) {
        ImageView cardIdentifierImage = (ImageView) view.findViewById(R.id.cardIdentifierImage);
        cardIdentifierImage.setImageResource(imageId);
    }

    /**
     * Returns the same timestamp the card displays, so a priority set from it orders cards by that
     * time under FeedItemComparator.
     */
    protected long calculatePriorityBasedOnDisplayTime() {
        return DateTimeExtensions.convertToUnixTimestamp(getTimeDisplayValue(), getDateDisplayValue(), "H:mm:ss");
    }

    public static void cleanupFeedItemList(ArrayList<FeedItem> feedItems) {
        for (FeedItem feedItem : feedItems) {
            feedItem.cleanupFeedItem();
        }
    }

    /**
     * Sorts in descending priority: for priorities 5 and 3, compare returns -1, so 5 comes first.
     * Equal priorities return 0. It compares values rather than subtracting longs, so it cannot
     * overflow.
     */
    public static class FeedItemComparator implements Comparator<FeedItem> {
        @Override
        public int compare(FeedItem lhs, FeedItem rhs) {
            int returnValue = 0;
            if (lhs.getPriority() < rhs.getPriority()) {
                returnValue = 1;
            } else if (lhs.getPriority() > rhs.getPriority()) {
                returnValue = -1;
            }

            return returnValue;
        }
    }

}
