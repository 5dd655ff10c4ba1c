/*
 * Ties each activity-feed component type to the DataSource class that serves it, plus a flag for
 * whether that class's constructor takes a Context. Announcements, the only constant, maps to
 * AnnouncementsDataSource and needs no Context.
 */
package com.dralatix.conference.activityFeed.dataSource;

import com.dralatix.conference.announcement.dataSource.AnnouncementsDataSource;

public class DataSourceFeedItemLink {

    //The Content Types that can interact with the feedItem
    public enum ComponentType {
        Announcements(AnnouncementsDataSource.class, false);

        private final Class mDataSourceClass;
        private final boolean mConstructorRequiresContext;

        ComponentType(Class dataSourceClass, boolean constructorRequiresContext) {
            mDataSourceClass = dataSourceClass;
            mConstructorRequiresContext = constructorRequiresContext;
        }

        public Class getDataSourceClass() {
            return mDataSourceClass;
        }

        public boolean getConstructorRequiresContext() {
            return mConstructorRequiresContext;
        }

    }

}
