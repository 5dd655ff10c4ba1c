package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * A banner ad of the current event; rotateInterval is in seconds.
 */
public class BannerAd extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.BannerAds.toString();

    private BannerAd(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    /** The active, published ads in their sortOrder. */
    public static Cursor getBannerAdsList() {
        return query(null);
    }

    /** The same, of one bannerType only. */
    public static Cursor getBannerAdsListByBannerType(String bannerType) {
        return query(bannerType);
    }

    public static ArrayList<BannerAd> getBannerAds(Cursor cursor) {
        ArrayList<BannerAd> ads = new ArrayList<BannerAd>();
        for (int i = 0; i < cursor.getCount(); i++) {
            ads.add(new BannerAd(cursor, i));
        }
        return ads;
    }

    public String getImageUrl() {
        return getString("imageUrl");
    }

    private static Cursor query(String bannerType) {
        QueryBuilder query = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("qmActive = 1", "publish = 1");
        if (bannerType != null) {
            query.setWhereClause("bannerType", bannerType);
        }
        return query.setOrderBy("sortOrder", "_id").execute();
    }
}
