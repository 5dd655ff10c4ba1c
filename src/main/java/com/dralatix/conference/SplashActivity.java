/*
 * Shows a full-screen splash button that runs a rotation of splash banners and finishes itself
 * when they end. onCreate reads the snap-app flag from the launch extras, then calls
 * setupActivity, styleViews and bindContents in that order. The order matters because bindContents
 * needs both the flag and the button found by setupActivity. A handler passed to SplashBannerAds
 * closes the activity with a result code when the rotation reports back. Back and search keys are
 * swallowed while the splash is showing.
 */
package com.dralatix.conference;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.dralatix.conference.ad.SplashBannerAds;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapEvent;

public class SplashActivity extends QMActivity {

    /**
     * Number of splash banners handed to SplashBannerAds as its rotation count.
     */
    private int nbSplash = Globals.CUSTOM.SPLASH_COUNT;
	protected SplashBannerAds mSplashBanners;
    protected ImageButton splashScreenButton = null;

    /**
     * Extra key written by getIntentBundle and read back in onCreate, so callers and this activity
     * agree on the flag name.
     */
    private static final String SHOW_SNAP_APP_SPLASH = "com.dralatix.conference.splashactivity.snapapp";

    /**
     * Stays false when the launch intent has no extras or lacks the key.
     */
    private boolean mForSnapApp = false;

    /**
     * Builds the extras a caller attaches to the launch intent to choose between the snap-app
     * splash and the event splash.
     */
    public static Bundle getIntentBundle(boolean isForSnapApp) {
        Bundle intentBundle = new Bundle();
        intentBundle.putBoolean(SHOW_SNAP_APP_SPLASH, isForSnapApp);
        return intentBundle;
    }


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            mForSnapApp = b.getBoolean(SHOW_SNAP_APP_SPLASH, false);
        }
        setupActivity();
        styleViews();
		bindContents();
	}

    @Override
    protected void setupActivity() {
        super.setupActivity();
        splashScreenButton = (ImageButton)findViewById(R.id.splashscreenButton);
    }

    @Override
    protected void styleViews() {
    }

	@Override
    protected void bindContents() {
    	// The banners get this activity's finish handler, so the activity closes whenever the
    	// rotation reports a message.
    	mSplashBanners = new SplashBannerAds(this, createFinishSplashAdHandler(), splashScreenButton, nbSplash, "");
        splashScreenButton.setVisibility(View.VISIBLE);

        // The event splash drawable replaces the button image only outside snap-app mode and only
        // when one exists; otherwise the layout's image stays.
        if (!mForSnapApp) {
            Drawable multiEventSplash = QMSnapEvent.getSplash();

            if (multiEventSplash != null) {
                splashScreenButton.setImageDrawable(multiEventSplash);
            }
        }
        // Rotation starts after the image is chosen, so the first banner frame uses the final
        // button state.
        mSplashBanners.startRotate();
    }
	
	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}
	
    /**
     * Manages next steps after internal splash has finished.
     */
	private Handler createFinishSplashAdHandler() {
		// The handler is created in onCreate's call chain, so it is bound to the main looper and
		// finish runs on the UI thread.
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// The end of the splash ads finishes with RESULT_OK and any other code finishes
				// with RESULT_CANCELED. Both close without an exit animation.
				switch(msg.what) {
					case SplashBannerAds.HANDLER_SPLASH_ADS_FINISHED:
	        			overridePendingTransition(0,0);
	        			setResult(Activity.RESULT_OK);
	                	finish();
					break;
					default:
	        			overridePendingTransition(0,0);
	        			setResult(Activity.RESULT_CANCELED);
	                	finish();
					break;
				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first Back press and any Search press so the user cannot leave mid-splash;
		// held Back repeats and all other keys return false.
		if (
				keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				||
				keyCode == KeyEvent.KEYCODE_SEARCH
		) {
			return true;
		}
		return false;
	}


}
