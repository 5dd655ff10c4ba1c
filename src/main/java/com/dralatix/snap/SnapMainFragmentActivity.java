/*
 * Hosts the user's downloaded events and the event search inside a sliding drawer, below a header
 * that slides away while searching. A search, PIN or QR scan starts a web-service lookup through
 * SnapFactory, and the answer returns in getInfoDidFinish or getInfoDidFailWithMessage. Confirming
 * an event leads to downloadSnapEvent, which starts SnapEventDownloadService; its broadcasts reach
 * the onDownload* methods through the helper registered in onCreate and feed progress to
 * MySnapEventsFragment. Launching an event may first need a language, chosen in a fragment whose
 * selection downloads data behind a blocker before the launch. The dialog field and the drawer
 * lock are shared by these paths, and the drawer lock also depends on the app style.
 */
package com.dralatix.snap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.dralatix.conference.settings.AvailableLanguagesFragment;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Locale;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.quickstart.service.DownloadReceiverHelper;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;
import com.dralatix.quickstart.service.SnapEventDownloadService;
import com.dralatix.ui.UiBlockerFragment;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.module.SnapModule;

import java.util.ArrayList;

/**
 * Implements the callbacks of both fragments, the download receiver, the factory's info lookup and
 * the language list, so every result of those components returns to this activity.
 */
public class SnapMainFragmentActivity extends QMActionBarFragmentActivity implements MySnapEventsFragment.OnSnapEventActionListener, SnapFindEventsFragment.SnapEventDownloadListener, OnDownloadReceiver, SnapFactory.SnapFactoryGetSnapInfoCallback, AvailableLanguagesFragment.OnLocaleSelectedListener {
	private static final String TAG = "SnapMainFragmentActivity";

	/**
	 * Bundle key written in onSaveInstanceState and read in onCreate to reopen the drawer after
	 * recreation.
	 */
	private static final String DRAWER_OPEN = "draweropen";

	/**
	 * Shown by addEvent and handleQRCodeScannedUrl and dismissed by either info callback; each new
	 * lookup replaces it with a fresh dialog.
	 */
	private ProgressDialog dialog;
	private ImageView mHeaderImageView, mEventHandleView;
	private RelativeLayout mHeaderLayout;
	private SlidingDrawer mSlidingDrawer;
	private MySnapEventsFragment mMySnapEventsFragment;
	private SnapFindEventsFragment mFindEventsFragment;
	private AvailableLanguagesFragment mAvailableLanguagesFragment;
	/**
	 * Created only in onLocaleSelected, so it stays null until a language is picked; onDestroy
	 * checks for that.
	 */
	private DownloadReceiverHelper mReceiverHelper;
	private SnapDownloadReceiverHelper mSnapDownloadReceiverHelper;
	private UiBlockerFragment mBlockerFragment;

	private SnapFactory mFactory;

	/**
	 * Duration in milliseconds of the header slide, also used by reset as the delay before
	 * restoring the fragment controls.
	 */
	private static final int ANIMATION_TIME = 250;
	/**
	 * Splits the header height into steps: a 200 px header layout moves 40 px per animation
	 * update.
	 */
	private static final int ANIMATION_FRAME = 5;

	/**
	 * Counts consecutive plain back presses; any other path through onKeyDown sets it back to 0.
	 */
	private int backCounter = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.snap_main);

		// Initialize main factory
		mFactory = new SnapFactory(this, null, this, null);
		// The receiver is registered before the update service starts, with this activity as the
		// target of the onDownload* callbacks.
		mSnapDownloadReceiverHelper = new SnapDownloadReceiverHelper(this);
		mSnapDownloadReceiverHelper.register(this);
		// Database downloading service
		startService(new Intent(this, DatabaseUpdateService.class));

		// Must run before the drawer state is restored below, because mSlidingDrawer is only
		// assigned inside setupActivity.
		setupActivity();

		if (savedInstanceState != null) {
			boolean drawerOpen = savedInstanceState.getBoolean(DRAWER_OPEN);
			if (drawerOpen) {
				mSlidingDrawer.open();
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start; onLocaleSelected's finish handler calls it again after a language
		// download.
		Database.swapDatabase();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume picks up download changes that happened while the activity was
		// paused.
		refreshMyEventsFragmentContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		mHeaderImageView = (ImageView) findViewById(R.id.snap_header);
		FragmentManager fragmentManager = getSupportFragmentManager();
		mMySnapEventsFragment = (MySnapEventsFragment) fragmentManager
				.findFragmentById(R.id.event_fragment);
		mFindEventsFragment = (SnapFindEventsFragment) fragmentManager
				.findFragmentById(R.id.search_dropdown_fragment);

		mEventHandleView = (ImageView) findViewById(R.id.handle);
		mHeaderLayout = (RelativeLayout) findViewById(R.id.snap_header_layout);
		mSlidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					public void onDrawerClosed() {
						// Closing the drawer while the header is hidden (zero height or GONE)
						// means a search was open, so the header and controls are restored.
						if(mHeaderImageView.getMeasuredHeight() == 0 || mHeaderImageView.getVisibility() == View.GONE) {
							reset();
						}
					}
				});
		// Unlocks the drawer for most styles, but for the Basic style setDrawerLock opens and
		// locks it whatever the argument.
		setDrawerLock(false);

		if(QMSnapApp.getSnapAppTypeByString(QMSnapApp.getStyle()).equals(QMSnapApp.SNAPAPP_TYPE.SnapApp_Basic.toString())) {
			mEventHandleView.setBackgroundResource(R.drawable.image_snap_handle_divider);
		}
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful scanner results are parsed; cancelled scans and other request codes are
		// ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == IntentIntegrator.REQUEST_CODE) {
				IntentResult scanResult = IntentIntegrator.parseActivityResult(
						requestCode, resultCode, data);
				if (scanResult != null) {
					Log.d(TAG, "Scanned contents: " + scanResult.getContents());
					// Handle scan information
					handleQRCodeScannedUrl(scanResult.getContents());
				}
			}
		}
	}

	/**
	 * Called from the drawer close listener and from the back key while search is visible; it
	 * unlocks the drawer and slides the header back in.
	 */
	public void reset() {
		setDrawerLock(false);
		hideHeader(false);
		// Reset the controls once the header animation has finished
        new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                	mMySnapEventsFragment.resetControls();
                }
          }, ANIMATION_TIME);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is handled in this order: close an open search, then close the language chooser,
	    // then the exit rule. The first plain press sets backCounter to 1 and shows a toast, and
	    // the second sets it to 2, clears it and moves the task to the background. Key repeats,
	    // the search reset and the chooser path all fall through, clear the counter and return
	    // false.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mMySnapEventsFragment.isSearchVisible()) {
				reset();
			} else if (mAvailableLanguagesFragment != null && mAvailableLanguagesFragment.isAdded()) {
				hideLanguageSelection();
			} else if (event.getRepeatCount() == 0) {
				if (++backCounter == 2) {
					backCounter = 0;
	            	moveTaskToBack(true);
	            	return true;
	            }
				ActivityUtility.showShortToastMessage(this,
						L.getString(this, L.ALERT_APP_EXIT_MESSAGE, R.string.App_exitMessage));
	            return true;
			}
	    }
	    backCounter = 0;
	    return false;
	}

	/**
	 * Builds an event download URL from the scanned text and looks it up under the "QR" tag; when
	 * userInfo's category contains "QR", the failure callback shows the QR-specific error instead
	 * of the event-id one.
	 */
	private void handleQRCodeScannedUrl(String url) {
		if (Globals.isOnline(this)) {
			SnapModule.getSnapEventInfo(mFactory.getSnapInfoWebService("QR"),
					SnapEvent.getSnapEventDownloadUrl(url, true, "1.0", QMSnapApp.getAppKey(), ""));
			// The progress dialog appears only after the request is issued, and one of the info
			// callbacks dismisses it.
			dialog = new ProgressDialog(this);
			dialog.setMessage(L.getString(this,
					L.ALERT_SNAP_LOOKING_FOR_EVENT_MESSAGE, R.string.SNAP_LOOKING_FOR_EVENT));
			dialog.setIndeterminate(true);
			dialog.show();
		} else {
			ActivityUtility.showMissingInternetToast(this);
		}
	}

	@Override
	public void downloadSnapEvent(String appKey, String eventPassword) {
		if (!TextUtils.isEmpty(appKey)) {
			SnapEvent sEvent = new SnapEvent(appKey);
			if (sEvent.isLocked() && TextUtils.isEmpty(eventPassword)) {
				// Invoke locking dialog
				mFactory.showEventLockDialog(appKey);
				sEvent.invalidate();
			} else if (!sEvent.isEnabledOnThisPlatform()) {
				mFactory.showErrorDialog(L.getString(this, L.LABEL_DOWNLOAD, R.string.Download), L.getString(this, L.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE, R.string.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE));
				sEvent.invalidate();
			} else {
				hideHeader(false);
				setDrawerLock(false);
				if (Globals.isOnline(this)) {
					SnapEventDownloadService.startDownload(this, sEvent,
							eventPassword);
					// Progress starts at -1 for the new event's row until the service reports real
					// progress.
					mMySnapEventsFragment.updateMyEventProgress(-1,
							sEvent.getAppId());
				} else {
					ActivityUtility.showMissingInternetToast(this);
				}
				sEvent.invalidate();
				refreshMyEventsFragmentContents();
				mMySnapEventsFragment.resetControls();
			}
		}
	}

	/**
	 * Looks up an event by PIN with an empty tag, so a failure shows the invalid-event-id error
	 * rather than the QR one.
	 */
	public void addEvent(String pin) {
		if (Globals.isOnline(this)) {
			SnapModule.getSnapEventSynopsis(
					mFactory.getSnapInfoWebService(""), pin);
			dialog = new ProgressDialog(this);
			dialog.setMessage(L.getString(this,
					L.ALERT_SNAP_LOOKING_FOR_EVENT_MESSAGE, R.string.SNAP_LOOKING_FOR_EVENT)); 
			dialog.setIndeterminate(true);
			dialog.show();
		} else {
			ActivityUtility.showMissingInternetToast(this);
		}
	}

	private void notifySnapEventDownloadProgress(int currentProgress,
			String appKey) {
		mMySnapEventsFragment.updateMyEventProgress(currentProgress, appKey);
	}

	/**
	 * Animates the header out of view (hide == true) or back into view.
	 */
	private void hideHeader(final boolean hide) {
		// Returns early when the header is already in the requested state, so repeated calls do
		// nothing.
		if ((mHeaderImageView.getVisibility() == View.VISIBLE && !hide)
				|| (mHeaderImageView.getVisibility() == View.GONE && hide)) {
			return;
		}

		// Measured before the header image is made visible; a 150 px layout gives a 30 px step.
		final int fixedHeight = mHeaderLayout.getMeasuredHeight() / ANIMATION_FRAME;
		// Made visible even when hiding, so the header shows while it slides; onAnimationEnd sets
		// it to GONE.
		mHeaderImageView.setVisibility(View.VISIBLE);

		// The animated values are never read: each update moves the margin one fixed step, so the
		// distance travelled depends on how many updates occur.
		ValueAnimator headerAnimator = ValueAnimator.ofInt(0, ANIMATION_FRAME);
		headerAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderLayout
            					.getLayoutParams();
            			// Hiding subtracts a step from the top margin and showing adds one;
            			// showing is capped at 0 so the header never drops below its resting
            			// place.
            			int topMargin = params.topMargin - (hide ? fixedHeight : -fixedHeight);
            			if(!hide) {
            				topMargin = Math.max(topMargin, 0);
            			}
            			params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
            			mHeaderLayout.setLayoutParams(params);
                    }
                });

		headerAnimator.addListener(new AnimatorListenerAdapter() {
			 @Override
			 public void onAnimationRepeat(Animator animation) {
				 // Ending at the first repeat stops the second cycle allowed by setRepeatCount(1)
				 // and goes straight to onAnimationEnd.
				 animation.end();
			 }

            @Override
            public void onAnimationEnd(Animator animation) {
            	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderLayout
    					.getLayoutParams();
    			// Showing pins the margin at exactly 0, whatever the per-frame steps left behind.
    			if(!hide) {
    				params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
    				mHeaderLayout.setLayoutParams(params);
    			} else {
    				mHeaderImageView.setVisibility(View.GONE);
    				// The search results fragment is updated only once the header is fully gone,
    				// giving it the freed space.
    				mFindEventsFragment.update();
    			}
            }
		});
		headerAnimator.setDuration(ANIMATION_TIME).setRepeatCount(1);
		headerAnimator.start();
	}

	public void refreshMyEventsFragmentContents() {
		mMySnapEventsFragment.refresh();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the drawer state lets onCreate reopen it after a rotation or process restart.
		outState.putBoolean(DRAWER_OPEN, mSlidingDrawer.isOpened());
	}

	@Override
	public void onDestroy() {

		// Both helpers are unregistered before super.onDestroy; the language helper may never have
		// been created.
		if(mSnapDownloadReceiverHelper != null) mSnapDownloadReceiverHelper.unregisterReceiver();
		if(mReceiverHelper != null) mReceiverHelper.unregisterReceivers();

		super.onDestroy();
	}

	@Override
	public void onSnapSearchClicked() {
		// Searching locks the drawer; non-Basic styles slide the header out, which updates the
		// results at the end of the animation, while Basic keeps its header and updates at once.
		setDrawerLock(true);
		if(!QMSnapApp.getSnapAppTypeByString(QMSnapApp.getStyle()).equals(QMSnapApp.SNAPAPP_TYPE.SnapApp_Basic.toString())) {
			hideHeader(true);
		} else {
			mFindEventsFragment.update();
		}
	}

	@Override
	public void onEnterKeyClicked() {

	}

	@Override
	public void onMySnapEventLaunch(MySnapEvent myEvent) {
		// With locales enabled, the event's saved locale is used first, then the device locale if
		// the event offers it. If neither exists, the app id is saved and the chooser opens;
		// onLocaleSelected or onLocaleListLoaded later launch that event.
		if (QMSnapApp.isLocaleEnabled()) {
			String locale = myEvent.getSelectedLocale();
			boolean shouldLaunch = true;
			if (TextUtils.isEmpty(locale)) {
				shouldLaunch = false;
				locale = myEvent.getSnapEventAvailableLocale(Locale.getSystemLocale());
				if (locale != null) {
					shouldLaunch = true;
				}
			}
			if (shouldLaunch) {
				MySnapEvent.setCurrentSelectedLocale(locale, myEvent.getAppId());
				mMySnapEventsFragment.launchEvent(myEvent);
			} else {
				MySnapEvent.setCurrentAppId(myEvent.getAppId());
				showLanguageSelection();
			}
		} else {
			mMySnapEventsFragment.launchEvent(myEvent);
		}
	}

	@Override
	public void onShouldCancelSnapEventDownload() {
		// Forwarded to the download service, whose cancel broadcast reaches onDownloadCanceled.
		SnapEventDownloadService.cancelDownload(this);
	}

	private void setDrawerLock(boolean lock) {
		// For the Basic style the drawer is forced open and locked whatever lock says; for other
		// styles lock chooses lock or unlock.
		if(QMSnapApp.getSnapAppTypeByString(QMSnapApp.getStyle()).equals(QMSnapApp.SNAPAPP_TYPE.SnapApp_Basic.toString())) {
			if(!mSlidingDrawer.isOpened()) mSlidingDrawer.toggle();
			mSlidingDrawer.lock(); 
		} else {
			if(lock)
				mSlidingDrawer.lock(); 
			else if(!lock)
				mSlidingDrawer.unlock();
		}
	}

	private void showLanguageSelection() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Any earlier chooser under the "language" tag is removed in the same transaction, so only
		// one instance exists.
		Fragment prev = fm.findFragmentByTag("language");

		if (prev != null) {
		    ft.remove(prev);
		}

		mAvailableLanguagesFragment = new AvailableLanguagesFragment();
		ft.add(R.id.content, mAvailableLanguagesFragment, "language");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The "language" back-stack name is what onLocaleSelected pops inclusively once the
		// download finishes.
		ft.addToBackStack("language");
		ft.commit();
	}

	private void hideLanguageSelection() {
		FragmentManager fm = getSupportFragmentManager();

		Fragment prev = fm.findFragmentByTag("language");

		if (prev != null) {
			// Closing the chooser clears the current snap event that onMySnapEventLaunch stored.
			MySnapEvent.resetCurrentSnapEvent();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.remove(prev);
			ft.commit();
		}
	}

	@Override
	public void getInfoDidFinish(final SnapEvent event, Bundle userInfo) {
		// Only the dialog dismissal and the not-found error run on the UI thread; the code after
		// this block runs on the caller's thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (!event.exists()) {
					Log.d(TAG,
							"No snap app found.  Failed to save"
									+ event.toString());
					mFactory.showErrorDialog(L.getString(SnapMainFragmentActivity.this, L.ALERT_ERROR_TITLE, R.string.ALERT_ERROR_TITLE),
							L.getString(SnapMainFragmentActivity.this, L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE, R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE));
				}
			}
		});
		if (!event.exists()) {
			return;
		}

		MySnapEvent myEvent = new MySnapEvent(event.getAppId());
		// An event already among the user's events shows an "existing event" error with its name;
		// a new one gets its info screen.
		if (myEvent.exists()) {
			mFactory.showErrorDialog(L.getString(this, L.ALERT_EXISTING_EVENT, R.string.ALERT_EXISTING_EVENT),
					L.format(L.getString(this, L.ALERT_EVENT_EXISITING_MESSAGE, R.string.ALERT_EVENT_EXISITING_MESSAGE), 
							event.getString("name")));
		} else {
			mFactory.showEventInfo(event.getAppId());
		}
		myEvent.invalidate();
	}

	@Override
	public void getInfoDidFailWithMessage(String msg, Bundle userInfo) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The QR case is told apart by the category string in userInfo; a null userInfo shows the
		// event-id error.
		if (userInfo != null && userInfo.getString("category").contains("QR")) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFactory.showErrorDialog(L.getString(SnapMainFragmentActivity.this, L.ALERT_EVENT_QR_CODE_INVALID_TITLE,
							R.string.ALERT_EVENT_QR_CODE_INVALID_TITLE),
							L.getString(SnapMainFragmentActivity.this, L.ALERT_EVENT_QR_CODE_INVALID_MESSAGE,
							R.string.ALERT_EVENT_QR_CODE_INVALID_MESSAGE));
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFactory.showErrorDialog(L.getString(SnapMainFragmentActivity.this, L.ALERT_EVENT_ID_INVALID_TITLE, R.string.ALERT_EVENT_ID_INVALID_TITLE),
							L.getString(SnapMainFragmentActivity.this,L.ALERT_EVENT_ID_INVALID_MESSAGE, R.string.ALERT_EVENT_ID_INVALID_MESSAGE));
				}
			});
		}
	}

	@Override
	public void onLocaleSelected(Locale locale) {
		// A new helper is made for each selection; each terminal callback below unregisters it.
		mReceiverHelper = new DownloadReceiverHelper(this);
		// The receiver is registered before the blocker is shown, so no download broadcast is
		// missed. It is unregistered once the download finishes, fails or is canceled.
		mReceiverHelper.registerWithDatabaseDownloadReceiver(new DownloadReceiverHelper.OnDownloadStatusChangedListener() {
			@Override
			public void onDownloadFinished(Intent intent) {
				//Dismiss the fragment
				getSupportFragmentManager().popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				mReceiverHelper.unregisterReceivers();
				Database.swapDatabase();
				// Launch event
				String appId = intent.getStringExtra("com.dralatix.quickstart.service.download.appid");
				mMySnapEventsFragment.launchEvent(appId);
			}

			@Override
			public void onDownloadProgressChange(Intent msg, int percent) {
				// Progress can arrive before block returns, so the null check skips those early
				// updates.
				if (mBlockerFragment != null) {
					mBlockerFragment.updateProgress(percent);
				}
			}

			@Override
			public void onDownloadFailed(String message) {
				mReceiverHelper.unregisterReceivers();
				// Only the blocker is popped, so the language can be picked again.
				getSupportFragmentManager().popBackStack();
				Toast.makeText(SnapMainFragmentActivity.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDownloadCanceled() {
				mReceiverHelper.unregisterReceivers();
			}
		});
		mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(),  R.id.content, false,
				L.getString(this, L.ALERT_SETTING_LANGUAGE, R.string.LABEL_SETTING_LANGUAGE));
	}

	@Override
	public void onLocaleListLoaded(ArrayList<Locale> localeList) {
		// With no locales to choose from, the event launches directly under the id saved in
		// onMySnapEventLaunch, once: a server answer after the cached list finds this screen finishing.
		if ((localeList == null || localeList.isEmpty()) && mMySnapEventsFragment != null && !isFinishing()) {
			mMySnapEventsFragment.launchEvent(MySnapEvent.getCurrentSnapEventId());
		}
	}

	@Override
	public void onDownloadFinished(final Intent intent) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// App id and progress come from the broadcast extras and are applied on the UI
				// thread, where the list fragment is updated.
				String appId = intent.getExtras().getString("snapAppId");
				notifySnapEventDownloadProgress(100, appId);
				refreshMyEventsFragmentContents();
				SnapEvent event = new SnapEvent(appId);
				// Analytics are reported only if the downloaded event now exists locally.
				if (event.exists()) {
					reportAnalytics("success:primary", appId);
				}
				event.invalidate();
			}
		});
	}

	@Override
	public void onDownloadStarted(Intent intent) {

	}

	@Override
	public void onDownloadCanceled(Intent intent) {
		// delete snap event
		String appId = intent.getExtras().getString("snapAppId");
		MySnapEvent event = new MySnapEvent(appId);
		if (event.exists()) {
			// A failure to inactivate is only printed, so the event's contents are still deleted.
			try {
				event.inactivate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			event.deleteContents();
		}
		event.invalidate();

		refreshMyEventsFragmentContents();
	}

	@Override
	public void onDownloadFailed(Intent intent) {
		// A failed download only refreshes the list, so the row shows the event's stored state.
		refreshMyEventsFragmentContents();
	}

	@Override
	public void onDownloadProgressChange(final Intent intent) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Each progress broadcast carries a percentage and app id, passed to the list row
				// for that event.
				notifySnapEventDownloadProgress(
						intent.getExtras().getInt("SnapAppDownloadProgress"),
						intent.getExtras().getString("snapAppId"));
			}
		});
	}
}
