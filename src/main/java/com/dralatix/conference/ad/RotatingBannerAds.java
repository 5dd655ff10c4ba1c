/*
 * Cycles banner ads through one ImageView using a Handler. startRotate loads the ads (all of them,
 * or only those of one banner type), shows or hides the view, and posts a LoadNewAdTask. Each run
 * of that task shows one ad, records its id in shared preferences and reposts itself after the
 * ad's interval. The stored id lets the next rotation resume after the last ad shown. stopRotate
 * ends the loop and closes the cursor. A click opens the ad's link and reports an analytics event,
 * using the callback's source name.
 */
package com.dralatix.conference.ad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.quickstart.model.BannerAd;

import java.util.ArrayList;
import java.util.Iterator;

public class RotatingBannerAds {

    private static String LOG_TAG = RotatingBannerAds.class.getSimpleName();
    /**
     * Static, so a rotateInterval set by one ad stays the delay for later ads that have none, and
     * for every instance; it starts at 2 seconds.
     */
    private static long mDelayMillis = 2000;
    private Handler mHandler;
    private ImageView mBannerAdImageView;
    private Context mContext;
    private AQuery aq;
    private Cursor mCursor;
    private BannerAdCallback mCallback;
    private LoadNewAdTask mTask;
    private String mBannerType = "";
    private boolean isStopped = false;

    public interface BannerAdCallback {
        public void onBannerAdClick(String bannerAdId, String webUrl, String title);
        public void onBannerAdChange(String bannerAdId);
        public String getOnBannerAdClickAnalyticsEvent();
    }

    /**
     * Without a banner type, startRotate shows every banner ad.
     */
    public RotatingBannerAds(Context context, ImageView bannerAdImageView, BannerAdCallback callback) {
        mContext = context;
        mHandler = new Handler();
        mBannerAdImageView = bannerAdImageView;
        mBannerType = "";
        aq = new AQuery(context);
        mCallback = callback;
    }

    public RotatingBannerAds(Context context, ImageView bannerAdImageView, String bannerType, BannerAdCallback callback){
        mContext = context;
        mHandler = new Handler();
        mBannerAdImageView = bannerAdImageView;
        mBannerType = bannerType;
        aq = new AQuery(context);
        mCallback = callback;
    }

    public void startRotate() {
        Log.d(LOG_TAG,"startRotate()");
        isStopped = false;
        // The cursor is kept so stopRotate can close it. An empty banner type selects all ads.
        mCursor = TextUtils.isEmpty(mBannerType) ? BannerAd.getBannerAdsList() : BannerAd.getBannerAdsListByBannerType(mBannerType);
        ArrayList<BannerAd> bannerAdsArrayList = BannerAd.getBannerAds(mCursor);
        // With no ads the view is hidden and no task is posted, so nothing rotates until
        // startRotate is called again.
        if(bannerAdsArrayList.size() <= 0){
            mBannerAdImageView.setVisibility(View.GONE);
        }
        else{
            mBannerAdImageView.setVisibility(View.VISIBLE);
            for(BannerAd ad : bannerAdsArrayList){
                Log.d(LOG_TAG, "getting ad: "+ad.getString("bannerAdId"));
            }
            if(mTask != null){
                mTask = null;
            }
            mTask = new LoadNewAdTask(bannerAdsArrayList);
            Log.d(LOG_TAG, "starting new task!");
            // The first ad appears after half a second; later ones follow the delay set in run.
            mHandler.postDelayed(mTask, 500);
        }
    }

    public void stopRotate() {
        Log.d(LOG_TAG, "stopRotate()");
        // The pending run is removed, so a startRotate that follows runs the only loop; the flag
        // makes a run posted after this return without reposting.
        isStopped = true;
        mHandler.removeCallbacks(mTask);
        mTask = null;
        if(mCursor != null){
            mCursor.close();
        }
    }

    private class LoadNewAdTask implements Runnable{

        private ArrayList<BannerAd> mBannerAdsArrayList;
        private Iterator<BannerAd> mIterator;
        private static final String BANNER_PREF = "banner_pref";
        private static final String BANNER_PREF_KEY_AD_ID = "key_ad_id";

        /**
         * Places the iterator just after the last ad stored in preferences, so rotation resumes
         * rather than restarting. With ads A, B, C and B stored, the first run shows C. If the
         * stored id is last in the list or absent, the search leaves nothing ahead, and the
         * iterator restarts at A.
         */
        public LoadNewAdTask(ArrayList<BannerAd> bannerAdsArrayList) {
            SharedPreferences settings = mContext.getSharedPreferences(BANNER_PREF, Context.MODE_PRIVATE);
            String lastAdId = settings.getString(BANNER_PREF_KEY_AD_ID, "");
            Log.d(LOG_TAG, "last saved AdId is: "+lastAdId);
            mBannerAdsArrayList = bannerAdsArrayList;
            if(mBannerAdsArrayList != null){
                mIterator = mBannerAdsArrayList.iterator();
                if(lastAdId != null && !TextUtils.isEmpty(lastAdId.trim())){
                    while (mIterator.hasNext()) {
                        BannerAd ad = mIterator.next();
                        if(ad.getString("bannerAdId").equals(lastAdId)){
                            Log.d(LOG_TAG, "has found "+lastAdId);
                            break;
                        }
                    }
                    if(!mIterator.hasNext()){
                        mIterator = mBannerAdsArrayList.iterator();
                    }
                }
            }
        }

        @Override
        public void run() {
            if(isStopped){
                return;
            }
            if(mBannerAdsArrayList.size() <= 0){
            }
            else{
                if(mIterator.hasNext()){
                    BannerAd bannerAd = mIterator.next();
                    String webUrl = null;
                    String bannerTitle = null;
                    String bannerId = null;
                    // rotateInterval is in seconds, so 5 becomes a 5000 ms delay; zero or less
                    // keeps the current delay.
                    if(bannerAd.getInt("rotateInterval") > 0 ){
                        mDelayMillis = bannerAd.getInt("rotateInterval")*1000;
                    }
                    webUrl = bannerAd.getString("link");
                    String imageUrl = bannerAd.getImageUrl();
                    // Ads without a title column are passed to the click listener with a generic
                    // title.
                    if(bannerAd.hasColumn("title")){
                        bannerTitle = bannerAd.getString("title");
                    }
                    else{
                        bannerTitle = "banner ad";
                    }
                    bannerId = bannerAd.getString("bannerAdId");
                    Log.d(LOG_TAG, "display new ad: "+bannerAd.getString("bannerAdId"));

                    // Saved before display, so a task created later resumes after this ad.
                    storeBannerAdId(bannerAd.getString("bannerAdId"));
                    // A new listener is made for each ad, so a click opens the ad currently shown.
                    mBannerAdImageView.setOnClickListener(new BannerClickListener(bannerId, webUrl, bannerTitle));
                    if(imageUrl == null || TextUtils.isEmpty(imageUrl.trim())){
                        mBannerAdImageView.setImageResource(R.drawable.image_banner_placeholder);
                    } else{
                        // AQuery loads the image with memory and file caching on, and uses the
                        // placeholder drawable as its fallback.
                        aq.id(mBannerAdImageView).image(imageUrl, true, true, 0, R.drawable.image_banner_placeholder);
                    }
                    mCallback.onBannerAdChange(bannerId);
                    mHandler.postDelayed(this, mDelayMillis);
                }
                else{
                    // At the end of the list the iterator wraps to the first ad and runs again at
                    // once, so the wrap adds no pause beyond the last ad's delay.
                    mIterator = mBannerAdsArrayList.iterator();
                    mHandler.postDelayed(this, 0);
                }
            }
        }

        private void storeBannerAdId(String id){
            SharedPreferences settings = mContext.getSharedPreferences(BANNER_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            Log.d(LOG_TAG, "saving: "+id);

            editor.putString(BANNER_PREF_KEY_AD_ID, id);
            editor.commit();
        }
    }

    private class BannerClickListener implements View.OnClickListener {

        private String mWebUrl;
        private String mBannerTitle;
        private String mBannerId;

        public BannerClickListener(String bannerAdId, String url, String bannerTitle) {
            mWebUrl = url;
            mBannerTitle = bannerTitle;
            mBannerId = bannerAdId;
        }

        @Override
        public void onClick(View v) {
            if(mWebUrl != null && !TextUtils.isEmpty(mWebUrl.trim())){
                Intent i = new Intent(Intent.ACTION_VIEW);
                if (!mWebUrl.startsWith("http")) {
                    mWebUrl = "http://" + mWebUrl;
                }
                i.setData(Uri.parse(mWebUrl));
                String source = "HomeView";
                // Without a callback, the click is reported with the source HomeView.
                if (mCallback != null)
                    source = mCallback.getOnBannerAdClickAnalyticsEvent();
                QuickAnalytics.reportEvent("BannerAdClick", mBannerId, source);
                mContext.startActivity(i);
            }
        }
    }

    /**
     * Checks whether any ad matches the type (all ads when the type is empty) by counting the
     * cursor's rows, and closes the cursor in both branches.
     */
    public static boolean hasBannersToLoad(String bannerType){
        boolean hasBannersToLoad = false;
        if(TextUtils.isEmpty(bannerType)){
            Cursor cursor = BannerAd.getBannerAdsList();
            if(cursor.getCount() > 0){
                hasBannersToLoad = true;
            }
            cursor.close();
        }else{
            Cursor cursor = BannerAd.getBannerAdsListByBannerType(bannerType);
            if(cursor.getCount() > 0) {
                hasBannersToLoad = true;
            }
            cursor.close();
        }
        return hasBannersToLoad;
    }
}
