/*
 * Shows a limited run of splash ads in one ImageView, one after another, then tells the caller the
 * splash is over. startRotate loads the ads (all of them, or those of one banner type) and posts a
 * LoadNewAdTask after the splash duration. Each run shows the next ad, stores its id and reposts
 * itself after the ad's interval. The sequence ends through stopRotate, which closes the cursor,
 * fades out and hides the view, and sends HANDLER_SPLASH_ADS_FINISHED to the finish handler.
 */
package com.dralatix.conference.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.BannerAd;

import java.util.ArrayList;
import java.util.Iterator;

public class SplashBannerAds {

    private static String LOG_TAG = SplashBannerAds.class.getSimpleName();
    /**
     * Static default delay taken from the splash duration setting. It is used before the first ad
     * and for any ad without a rotation interval.
     */
    private static long mDelayMillis = Globals.SETTINGS.SPLASH_DURATION;
    private Handler mHandler;
    private ImageView mSplashAdImageView;
    private Context mContext;
    private LoadNewAdTask mTask;
    private boolean mFirstTime = true;
    /**
     * mNbSplash is the limit passed by the caller; mNbSplashTemp counts runs starting from 1 and
     * is compared against it.
     */
    private int mNbSplash = 1;
    private int mNbSplashTemp = 1;
    private Cursor mCursor = null;
    private String mBannerType;
    private Handler mFinishHandler;
    public static final int HANDLER_SPLASH_ADS_FINISHED = 4;

    public SplashBannerAds(Context context, Handler finishSplashHandler, ImageView imageView, int nbSplash, String bannerType){
        mContext = context;
        mHandler = new Handler();
        mFinishHandler = finishSplashHandler;
        mSplashAdImageView = imageView;
        mBannerType = bannerType;
        mFirstTime = true;
        mNbSplash = nbSplash;
        mNbSplashTemp = 1;

    }

    public void startRotate() {
        Log.d(LOG_TAG,"startRotate()");
        if(mBannerType.equals("")){
            mCursor = BannerAd.getBannerAdsList();
        }
        else{
            mCursor = BannerAd.getBannerAdsListByBannerType(mBannerType);
        }
        ArrayList<BannerAd> splashAdsArrayList = BannerAd.getBannerAds(mCursor);
        mSplashAdImageView.setVisibility(View.VISIBLE);
        for(BannerAd ad : splashAdsArrayList){
            Log.d(LOG_TAG, "getting ad: "+ad.getString("bannerAdId"));
        }

        // Removes a task still queued from an earlier call, so only one loop runs.
        if(mTask != null){
            mHandler.removeCallbacks(mTask);
        }
        mTask = new LoadNewAdTask(splashAdsArrayList);
        Log.d(LOG_TAG, "starting new task!");
        // The first ad shows only after one full splash duration.
        mHandler.postDelayed(mTask, mDelayMillis);
    }

    /**
     * Sends the finish message on every call, whether it comes from one of the task's end cases or
     * from the caller.
     */
    public void stopRotate() {
	    if(mCursor != null){
		    mCursor.close();
	    }
        Log.d(LOG_TAG, "stopRotate()");
        Animation fadeoutAnimation = AnimationUtils.loadAnimation(mContext,R.anim.fade_out);
        fadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        if(mTask != null){
            mHandler.removeCallbacks(mTask);
        }
        mSplashAdImageView.startAnimation(fadeoutAnimation);
        mSplashAdImageView.setVisibility(View.GONE);
        mFinishHandler.sendEmptyMessage(HANDLER_SPLASH_ADS_FINISHED);
    }

    private class LoadNewAdTask implements Runnable{

        private ArrayList<BannerAd> mSplashAdsArrayList;
        private Iterator<BannerAd> mIterator;
        private static final String SPLASH_PREF = "splash_pref";
        private static final String SPLASH_PREF_KEY_AD_ID = "key_ad_splash_id";

        /**
         * Starts just after the last stored splash ad, or from the first ad if that id is missing
         * or was last. With A, B, C and B stored, C is next.
         */
        public LoadNewAdTask(ArrayList<BannerAd> splashAdsArrayList) {
            SharedPreferences settings = mContext.getSharedPreferences(SPLASH_PREF, Context.MODE_PRIVATE);
            String lastAdId = settings.getString(SPLASH_PREF_KEY_AD_ID, "");
            Log.d(LOG_TAG, "last saved AdId is: "+lastAdId);

            mSplashAdsArrayList = splashAdsArrayList;
            if(mSplashAdsArrayList != null){
                mIterator = mSplashAdsArrayList.iterator();
                if(lastAdId != null && !TextUtils.isEmpty(lastAdId.trim())){
                    while (mIterator.hasNext()) {
                        BannerAd ad = mIterator.next();
                        if(ad.getString("bannerAdId").equals(lastAdId)){
                            Log.d(LOG_TAG, "has found "+lastAdId);
                            break;
                        }
                    }
                    if(!mIterator.hasNext()){
                        mIterator = mSplashAdsArrayList.iterator();
                    }
                }
            }
        }

        @Override
        public void run() {
            // An empty list ends the splash at the first run.
            if(mSplashAdsArrayList.size() <= 0){
                stopRotate();
            }
            else{
                if(mIterator.hasNext()){
                    BannerAd bannerAd = mIterator.next();
                    AQuery aQuery = new AQuery(mContext);
                    String imageUrl = bannerAd.getImageUrl();

                    Log.d(LOG_TAG, "display new ad: "+bannerAd.getString("bannerAdId"));

                    // The counter is raised before the check, so at most mNbSplash minus 1 ads are
                    // shown. With mNbSplash 3, two ads are shown at counts 2 and 3, and the third
                    // run, at 4, stops.
                    mNbSplashTemp++;
                    // An ad without an image ends the splash rather than being skipped.
                    if(imageUrl == null || TextUtils.isEmpty(imageUrl.trim()) || mNbSplashTemp > mNbSplash){
                        stopRotate();
                    } else{
                        storeBannerAdId(bannerAd.getString("bannerAdId"));
                        // The image is loaded scaled to the screen width, with the splash drawable
                        // as fallback.
                        aQuery.id(mSplashAdImageView).image(imageUrl, true, true, Globals.CUSTOM.SCREEN_WIDTH, R.drawable.splash);
                        String rotationTime = bannerAd.getString("rotateInterval");
                        // rotateInterval is read as a string of seconds. Empty or "0" falls back
                        // to mDelayMillis; otherwise "4" gives 4000 ms.
                        if (null == rotationTime || 0 == rotationTime.length() || rotationTime.equals("0")) {
                            mHandler.postDelayed(this, mDelayMillis);
                        }
                        else {
                            mHandler.postDelayed(this, Long.parseLong(rotationTime) * 1000);
                        }

                    }
                }
                else{
                    // Unlike the rotating banner, the list does not wrap: reaching its end stops
                    // the splash.
                    mSplashAdImageView.setVisibility(View.GONE);
                    stopRotate();
                }
            }
        }

        /**
         * Uses its own preferences file and key, so splash and rotating banner positions are
         * tracked separately.
         */
        private void storeBannerAdId(String id){
            SharedPreferences settings = mContext.getSharedPreferences(SPLASH_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            Log.d(LOG_TAG, "saving: "+id);

            editor.putString(SPLASH_PREF_KEY_AD_ID, id);
            editor.commit();
        }
    }

}
