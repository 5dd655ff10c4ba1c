/*
 * Presents one Announcement as a card in the activity feed. The constructor stores the
 * announcement and sets the card's priority from its display time. bindContents fills the title,
 * the HTML description and an image chosen for screen density, and styleContents applies card
 * typography to the views found there. getTimeDisplayValue and getDateDisplayValue expose the
 * scheduled time and date, and cleanupFeedItem invalidates the held announcement.
 */
package com.dralatix.conference.announcement.dataSource;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.conference.activityFeed.FeedItem;
import com.dralatix.conference.activityFeed.dataSource.DataSourceFeedItemLink;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Announcement;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class AnnouncementFeedItem extends FeedItem {


    private ImageView mAnnouncementsImage;
    private TextView mAnnouncementsTitle;
    private TextView mAnnouncementsDescription;


    private Announcement mAnnouncement;

    public AnnouncementFeedItem(Announcement announcement) {
        mAnnouncement = announcement;
        // Priority is set once, after mAnnouncement is assigned, and this class does not update it
        // afterwards.
        setPriority(calculatePriorityBasedOnDisplayTime());
    }

    @Override
    protected void bindContents(View contentView) {

        mAnnouncementsImage = (ImageView) contentView.findViewById(R.id.announcementRowImage);
        mAnnouncementsTitle = (TextView) contentView.findViewById(R.id.announcementRowTitle);
        mAnnouncementsDescription = (TextView) contentView.findViewById(R.id.announcementRowDescription);

        TextUtility.setText(mAnnouncementsTitle, mAnnouncement.getString("title"));
        TextUtility.setHtmlTextInTextView(mAnnouncementsDescription, mAnnouncement.getString("description"));

        String url;

        // Higher-density screens prefer the retina image, falling back to the standard one
        ActivityUtility.DEVICE_DENSITY currentDensity = ActivityUtility.getDeviceDensity();
        // Low and medium densities use the standard URL, and every other density tries the retina
        // URL first. For example, on a high-density device an announcement with only
        // announcementImageUrl still gets that image.
        if ((currentDensity == ActivityUtility.DEVICE_DENSITY.low) || (currentDensity == ActivityUtility.DEVICE_DENSITY.medium)) {
            url = mAnnouncement.getString("announcementImageUrl");
        } else {
            url = mAnnouncement.getString("announcementRetinaImageUrl");
            if (TextUtility.isEmpty(url)) {
                url = mAnnouncement.getString("announcementImageUrl");
            }
        }

        if (!TextUtility.isEmpty(url)) {
            AQuery aq = new AQuery(contentView.getContext());
            // Memory and file caching are both enabled; unlike the list adapter, no fallback
            // drawable is given.
            aq.id(mAnnouncementsImage).image(url, true, true);
        } else {
            // With neither URL present the image view is set to GONE, so the card takes no space
            // for it.
            TextUtility.setViewVisibility(mAnnouncementsImage,View.GONE);
        }
    }

    @Override
    protected void styleContents() {
        TextUtility.setTextColor(mAnnouncementsTitle, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextSize(mAnnouncementsTitle, QMDefaultStyleSheet.getCardTitleTextSize());

        // The title and description both use the light sans-serif face, sized with the
        // card-specific text sizes instead of the default size.
        mAnnouncementsTitle.setTypeface(QMDefaultStyleSheet.getSansSerifLightTypeface());

        TextUtility.setTextColor(mAnnouncementsDescription, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(mAnnouncementsDescription, QMDefaultStyleSheet.getCardSecondaryTextSize());
        mAnnouncementsDescription.setTypeface(QMDefaultStyleSheet.getSansSerifLightTypeface());
    }

    @Override
    protected void showCurrentView(View v) {
        // Makes the cardItemAnnouncement section of the card layout visible; this class never
        // hides it again.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.cardItemAnnouncement);
        TextUtility.setViewVisibility(layout, View.VISIBLE);
    }

    @Override
    protected String getTimeDisplayValue() {
        return mAnnouncement.getString("scheduledTime");
    }

    @Override
    protected String getDateDisplayValue() {
        return mAnnouncement.getString("scheduledDate");
    }

    @Override
    protected int getCardIdentifierImage() {
        return R.drawable.icon_activity_announcement;
    }

    @Override
    public void onItemClick() {

    }

    @Override
    public void cleanupFeedItem() {
        if (mAnnouncement != null) {
            mAnnouncement.invalidate();
        }
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        // Reports the same Announcements component type as AnnouncementsDataSource.
        return DataSourceFeedItemLink.ComponentType.Announcements;
    }
}
