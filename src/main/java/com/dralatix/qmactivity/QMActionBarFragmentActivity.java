/*
 * Base action-bar activity that ties a screen to a configured component. onCreate hands the saved
 * state, or the launching intent's extras when there is none, to QMCommon. It then reads back the
 * component, its index and a cursor repository, and registers a download listener that swaps the
 * database during a snap event. The options menu is built from the component's headers, and item
 * titles are localized again each time the menu is prepared. Subclasses supply bindContents, which
 * refresh calls after QMCommon.refresh. Observer calls go to an ObservableSubjectImpl, and
 * onDestroy releases receivers, cursors and observers.
 */
package com.dralatix.qmactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.generic.pattern.observer.ObservableSubjectImpl;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.quickstart.service.DownloadReceiverHelper;
import com.dralatix.receiver.ScreenReceiver;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * All custom activities for DralaTix should extend this class. It contains
 * common methods and helpers that can be used in any custom QM developed
 * activities.
 */
public abstract class QMActionBarFragmentActivity extends ActionBarActivity implements QMInterface, QMFragmentInterface, QMComponentLauncher, ObservableSubject {

    private final static String TAG = QMActionBarFragmentActivity.class.getSimpleName();

	private GestureDetector gesture;

	private View.OnTouchListener gestureListener;

	/**
	 * Read back from QMCommon in onCreate; when it is null, onCreateOptionsMenu builds no menu.
	 */
	protected QMComponent qComponent = null;

	/**
	 * When non-empty, reportEventAnalytics reports under this name instead of qComponent; the
	 * value comes only from the intent extra component_name_analytics_override.
	 */
	protected String qComponentAnalyticsNameOverride = null;
	
	/**
	 * Stays -1 until onCreate reads the index back from QMCommon after initActivity.
	 */
	private int qComponentIndex = -1;
	
	/**
	 * Set once onCreate has called QMCommon.initActivity, so onStart does not initialize a second
	 * time through QMCommon.onStart.
	 */
	private boolean hasAttemptedQMComponentInitialization = false;

	/**
	 * Backs every ObservableSubject method below; it is created as the last step of onCreate, so
	 * registering or notifying needs onCreate to have run.
	 */
	protected ObservableSubjectImpl mObservable;

	/**
	 * Holds the last menu built by onCreateOptionsMenu; it stays unset when the component has no
	 * headers, because that path returns early.
	 */
	protected Menu mActionMenu;
	
	/**
	 * The same instance is passed to QMCommon in initActivity and again in onDestroy.
	 */
	private BroadcastReceiver mScreenReceiver;
	
	/**
	 * Cursor map owned through QMCommon: manageCursor adds to it and onDestroy hands it back to
	 * QMCommon.onDestroy.
	 */
	private Hashtable<String, Cursor> qCursorsRepo;
	
	// Downloading Stuff 
	// Auto transition into Snap Event
	private DownloadReceiverHelper mDbReceiverHelper;
	
	/**
	 * Mirrors the last value passed to setSupportProgressBarIndeterminateVisibility, which is what
	 * isLoadingProgressBarVisible returns.
	 */
	protected boolean isProgressBarIndeterminateVisible = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, and before
        // super.onCreate, where fragments restored from saved state may already build the action bar.
        // Subclasses that call setContentView after super.onCreate keep that order.
        this.supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		// Created before initActivity because QMCommon receives it there.
		mScreenReceiver = new ScreenReceiver();
		
		//When there is no saved instance state we fall back to the intent for retrieving QMComponent and QMComponentIndex
		Bundle bundle = getIntent().getExtras();
        
		// The component, index and cursor repo are read from QMCommon's static getters just below,
		// so those reads must follow this call.
		QMCommon.initActivity(savedInstanceState == null ? bundle : savedInstanceState, this, mScreenReceiver);
		hasAttemptedQMComponentInitialization = true;
		
		qComponentIndex = QMCommon.getComponentIndex();
		qComponent = QMCommon.getComponent();

        qCursorsRepo = QMCommon.getCursorsRepo();

		// The override is read from the intent extras only; after recreation those extras are
		// still present, because onSaveInstanceState copies them into the saved state as well.
		if (bundle != null) 
			qComponentAnalyticsNameOverride = bundle.getString("component_name_analytics_override");

		// Downloading Stuff Auto transition into Snap Event
		mDbReceiverHelper = new DownloadReceiverHelper(this);
		// Only a finished download triggers any work; onDestroy detaches this listener through
		// unregisterReceivers.
		mDbReceiverHelper.registerWithDatabaseDownloadReceiver(new DownloadReceiverHelper.OnDownloadStatusChangedListener() {

			@Override
			public void onDownloadProgressChange(Intent intent, int percentage) {
			}

			@Override
			public void onDownloadFinished(Intent intent) {
				// Swap database if in snap
				if (QMSnapBase.isInSnapEvent()) {
					// Outside a snap event, a finished download changes nothing here.
					Database.swapDatabase();
				}
			}

			@Override
			public void onDownloadFailed(String reason) {
			}

			@Override
			public void onDownloadCanceled() {
			}
		});
        
        
		         		
		mObservable = new ObservableSubjectImpl();
	}
	
	/** Called when the activity is becoming visible to the user; reports
	 * the view analytics.
	 **/
	@Override
	protected void onStart() {

		super.onStart();
		
		//Initialize here if it has not been attempted yet
		if (!hasAttemptedQMComponentInitialization) {
			// Fallback initialization; after a normal super.onCreate the flag is already true, so
			// this branch is skipped.
			QMCommon.onStart(this);
			hasAttemptedQMComponentInitialization = true;
			
		}
        // Runs on every start, including a return from the stopped state, so a view is reported
        // each time the screen becomes visible.
        reportEventAnalytics();
	}
	
	
	
	/** Called after onStop() when the current activity is 
	 * being re-displayed to the user (the user has navigated back to it). 
	 **/
	@Override
	protected void onRestart(){
		super.onRestart();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is singled out; held-key repeats reach the same
		// super call through the final else.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) { // SEARCH BUTTON
			ActivityUtility.showDebugMessage(this, "Search clicked");
			// Returning true consumes the search key, so the default handling does not also run.
			launchSearchView();
			return true;
		}
		
		
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
	

	/**
	 * Applies the title and background. Only while the action bar is showing, it also applies the
	 * style sheet's bar tint and an up button, which onOptionsItemSelected turns into finish().
	 */
	protected void setupActivity() {
		setTitle();
		setBackground();

		ActionBar activityActionBar = getSupportActionBar();
		
		if (activityActionBar != null) {
			if (activityActionBar.isShowing()) {
				
				activityActionBar.setBackgroundDrawable(new ColorDrawable(QMDefaultStyleSheet.getBarTintColor()));

				activityActionBar.setHomeButtonEnabled(true);
				activityActionBar.setDisplayHomeAsUpEnabled(true);

			}
		}
	}
	
	
	/**
	 * Shared by the hardware search key and the R.id.search menu item.
	 */
	protected void launchSearchView() {
		QMCommon.launchSearchView(this);	
	}
	

	/**
	 * This functionality automatically reports analytics with the default
	 * Component and getAnalyticsViewKey
	 */
	public final void reportEventAnalytics() {
		// The params are fetched even when reporting is off; subclasses change what is sent by
		// overriding getAnalyticsParams and getAnalyticsViewKey.
		String[] params = getAnalyticsParams();
		if (shouldReportAnalytics()) {
			// A null or empty override selects the component-based report.
			if(TextUtils.isEmpty(qComponentAnalyticsNameOverride)){
				QMAnalyticsHelper.reportAnalytics(this, qComponent,
						getAnalyticsViewKey(), params);
			}else{
				QMAnalyticsHelper.reportAnalytics(this, qComponentAnalyticsNameOverride, getAnalyticsViewKey(), params);
			}
		}
	}

	
	public void reportAnalytics(String event, String... param) {
		if (shouldReportAnalytics()) {
			QMAnalyticsHelper.reportAnalytics(this, qComponent, event, param);
		}
	}

	public void reportAnalyticsWithName(String targetComponentName, String event, String... param) {
		if (shouldReportAnalytics()) {
			QMAnalyticsHelper.reportAnalytics(this,targetComponentName, event, param);
		}
	}

	/**
	 * Gate checked by every reporting method here, and by onStop before it resets application
	 * status.
	 */
	public boolean shouldReportAnalytics() {
		return true;
	}

	protected final void startAnalytics() {
		QMAnalyticsHelper.startAnalyticsSession(this, SnapEvent
				.getCurrentContextName("default"));
	}

	public void stopAnalytics() {
		QMAnalyticsHelper.stopAnalyticsSession();
	}

	public String[] getAnalyticsParams() {
		// The default is a one-element array holding an empty string, not an empty array.
		String[] params = { "" };
		return params;
	}

	protected String getAnalyticsViewKey() {
		return "details:primary";
	}
	

		
	/**
	 * @return true if the top menu should be displayed
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning false when there are no headers means no options menu is shown.
		ArrayList<QMHeader> headers = qComponent == null ? null : qComponent
				.getHeaders();
		
		if (headers == null)
			return false;

		int menuItemsBeingAddedCounter = 0;
		ArrayList<QMHeader> listOfEnabledHeader = new ArrayList<QMHeader>();

		// The first pass keeps only headers that getMenuItemIsVisible accepts. The order value
		// passed to menu.add later is the index in this filtered list, so hidden headers leave no
		// gaps.
		for (int header_index = 0; header_index < headers.size(); header_index++) {
			QMHeader header = headers.get(header_index);

			// The header key is looked up as an id resource; an unknown key gives 0, which
			// onOptionsItemSelected treats as an uninitialized item.
			int menuId = getResources().getIdentifier(header.key, "id",
					getPackageName());

			if (getMenuItemIsVisible(menuId, header)) {
				listOfEnabledHeader.add(header);	
			}				
		}
		
		
		for (int i = 0; i < listOfEnabledHeader.size(); i++) {
			QMHeader header = listOfEnabledHeader.get(i);
			int menuId = getResources().getIdentifier(header.key, "id",
					getPackageName());
			int image = getActionIcon(menuId, header);

			menuItemsBeingAddedCounter++;
				// The label is tried first as a string resource name; that text, or the raw label,
				// becomes the fallback for L's lookup by the raw label.
				int stringId = getResources().getIdentifier(header.label,
						"string", getPackageName());

				String defaultString = header.label;
				if (stringId != 0) {
					defaultString = getString(stringId);
				}

				String menuItemDisplay = L.getString(header.label,
						defaultString);

				// Headers whose visible value equals HEADER_VIS.visible become action buttons
				// shown if there is room; every other header goes to the overflow menu.
				MenuItem item = menu.add(0, menuId, i, menuItemDisplay);
				item.setIcon(image);
				// action buttons in the action bar
				if (QMHeader.HEADER_VIS.visible.equals(header.visible))
					MenuItemCompat.setShowAsAction(item,
							MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
				else
					MenuItemCompat.setShowAsAction(item,
							MenuItemCompat.SHOW_AS_ACTION_NEVER);
				item.setEnabled(getMenuItemIsEnabled(menuId, header));
		}

		
		mActionMenu = menu;

		// The menu is already built by this point; a subclass returning false here keeps it from
		// being shown.
		return shouldShowActionBar();
	}

	
	protected void updateOptionsMenuTitle(Menu menu) {
	    for (int i = 0; i < menu.size(); i++) {
		    MenuItem item = menu.getItem(i);
	        // The current title is used as the lookup key; when neither a string resource nor L
	        // has an entry, the title stays as it was.
	        String titleStringKey = item.getTitle().toString();
	        String defaultString = titleStringKey;
			int stringId = getResources().getIdentifier(titleStringKey, "string", getPackageName());
	        if(stringId != 0) {
	        	defaultString = getString(stringId);
	        }
	        String newString = L.getString(titleStringKey, defaultString);
	        item.setTitle(newString);
	    }
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Titles are refreshed on every prepare, so a change in L's strings shows the next time
		// the menu opens.
		boolean b = super.onPrepareOptionsMenu(menu);
		updateOptionsMenuTitle(menu);
		return b;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// 0 is what getIdentifier returns for a header key that has no matching id resource.
		case 0:
			// Menu item was not initialized to a value
			ActivityUtility.showDebugMessage(this,
					"Menu item not initialized");
			return super.onOptionsItemSelected(item);
		case android.R.id.home:
	          // The up button closes this activity rather than starting a parent activity.
	          finish();
	          break;
		case R.id.search:
			launchSearchView();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	

	/**
	 * A null header counts as visible; otherwise the header decides.
	 */
	protected boolean getMenuItemIsVisible(int menuStringId, QMHeader header) {
		if (header != null)
			return header.isVisible();
		return true;
	}

	protected boolean getMenuItemIsEnabled(int menuStringId, QMHeader header) {
		return true;
	}

	protected int getNumberOfActions() {
		return 3;
	}

	/**
	 * 
	 * @return true if the top bar should be displayed
	 */
	protected boolean shouldShowActionBar() {
		return true;
	}

	protected int getActionIcon(int menuStringId, QMHeader header) {
		return getResources().getIdentifier(header.icon, "drawable",
				getPackageName());
	}

	/**
	 * An empty title falls back to the component's title. QMCommon receives the title first, and
	 * the action bar is updated only while it is showing.
	 */
	protected final void setTitle(String _title) {

		if (TextUtils.isEmpty(_title)) {
			_title = qComponent.getTitle();
		}

		QMCommon.setActivityTitle(this, qComponent, _title);

		ActionBar activityActionBar = getSupportActionBar();

		if (activityActionBar != null) {
			if (activityActionBar.isShowing()) {
				activityActionBar.setTitle(_title);
			}
		}

	}
	
	protected final String getActionBarTitle() {

		ActionBar activityActionBar = getSupportActionBar();

		String title = null;
		if (activityActionBar != null) {
			if (activityActionBar.isShowing()) {
				title = activityActionBar.getTitle().toString();
			}
		}
		// Null when the action bar is absent or hidden.
		return title;
	}

	protected final void setSubTitle(String _subtitle) {

		ActionBar activityActionBar = getSupportActionBar();
		activityActionBar.setSubtitle(_subtitle);

	}

	/**
	 * The activity_title extra wins; otherwise the empty string makes setTitle(String) use the
	 * component's title.
	 */
	protected final void setTitle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("activity_title"))
			setTitle(bundle.getString("activity_title"));
		else
			setTitle("");
	}

	protected void setBackground() {
		try {
			// Any failure is logged and swallowed, so a bad background leaves the activity running
			// without it.
			QMCommon.setBackground(this, qComponent);
		} catch (Exception e) {

			Log.d(TAG, "Error: "+e.getMessage() + "Failed to load background from resource.");
		}

	}

	protected void setBackground(int backgroundResourceId) {
		try {
			QMCommon.setBackground(this, backgroundResourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setBackground(Drawable backgroundDrawable) {
		try {
			QMCommon.setBackground(this, backgroundDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setBackgroundColor(int backgroundcolorresource) {
		try {
			QMCommon.setBackgroundColor(this, backgroundcolorresource);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final QMDetailComponent getDetailComponent(
			String qDetailComponentKey) {

		return QMCommon.getDetailComponent(qDetailComponentKey);

	}
	
	public static final boolean hasDetailsComponent(String qDetailComponentKey) {

		QMDetailComponent comp = QMCommon.getDetailComponent(qDetailComponentKey);
		return comp != null;
	}

	@Override
	public void launchDetailsActivity(Bundle bundle, String qDetailComponentKey) {

		QMDetailComponent qDetailComponent = getDetailComponent(qDetailComponentKey);
		
		// An unknown key is ignored: nothing launches and no error is raised.
		if ( qDetailComponent != null) {
			QMCommon.launchDetailsActivity(this, qDetailComponent, bundle,qDetailComponentKey);
		}
	}
	
	@Override
	public void launchDetailsActivity(Bundle savedState, String qComponentKey, int... arguments) {
		QMDetailComponent qDetailComponent = getDetailComponent(qComponentKey);
		// Same silent skip as the Bundle-only overload when the key has no detail component.
		if (qDetailComponent != null) {
			QMCommon.launchDetailsActivity(this, qDetailComponent, savedState, qComponentKey, arguments);
		}
	}
	


	@Override
	public void launchDetailsActivityForResult(Context context,
			Bundle bundle, String qDetailComponentKey, int requestCode) {
		QMDetailComponent qDetailComponent = getDetailComponent(qDetailComponentKey);
		
		if (qDetailComponent != null) {
			QMCommon.launchDetailsActivityForResult(context, qDetailComponent, bundle, qDetailComponentKey, requestCode);
		}
		
	}

	/** Opens and manages an instance of DialogFragment based on the current 
	 * state of the Fragment backstack. 
	 **/
	@Override
	public void launchDialog(DialogFragment dialogFrag, String tag) {
	    FragmentManager qFragManager = getSupportFragmentManager();
		if (qFragManager == null) {
			Log.d(TAG, "FragmentManager is null.  Is the activity a QMSherlockFragmentActivity");
		} else {
		    FragmentTransaction ft = qFragManager.beginTransaction();
		    ft.setCustomAnimations(android.R.animator.fade_in, 
		            android.R.animator.fade_out);
		    // An existing fragment with the same tag is removed in the same transaction, so the
		    // new dialog replaces it. Because the transaction goes on the back stack, back
		    // dismisses the dialog.
		    Fragment prev = qFragManager.findFragmentByTag(tag);
		    if (prev != null) {
		        ft.remove(prev);
		    }
		    ft.addToBackStack(null);
		
		    // Create and show the FragmentDialog.
		    dialogFrag.show(ft, tag);
		}
	}

	/** 
	 * Pops a Fragment stored in the backstack. 
	 **/
	@Override
	public void popBackStack(String stack, int inclusive) {
        getSupportFragmentManager().popBackStack(stack, inclusive);
	}

	@Override
	public void setActivityTitle(String title) {
		setTitle(title);
	}

	@Override
	public void setActivitySubTitle(String subtitle) {
		setSubTitle(subtitle);

	}

	public int getComponentIndex() {
		return qComponentIndex;
	}

	@SuppressWarnings("deprecation")
	protected void manageCursor(Cursor cursor, String tag) {
		QMCommon.manageCursor(qCursorsRepo, cursor, tag);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Application status is reset on every stop, but only while analytics reporting is
		// enabled.
		if (shouldReportAnalytics())
			QMCommon.resetApplicationStatus(this);
	}

	@Override
	protected void onDestroy() {
		// QMCommon receives the same receiver and cursor repo it was given in onCreate; the
		// download receiver and observers are released after that.
		QMCommon.onDestroy(this, mScreenReceiver, qCursorsRepo);
		mDbReceiverHelper.unregisterReceivers();
		if (mObservable != null) {
			mObservable.removeAllObservers();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

        // Copying the intent extras into the saved state lets onCreate rebuild QMCommon from
        // savedInstanceState with the same keys the intent carried.
        if (getIntent().getExtras() != null)
            outState.putAll(getIntent().getExtras());
        
	}

	@Override
	public void setProgressBarStatus(int progress) {

		// The input is scaled by 100, so an input of 100 becomes 10000, the top of the window
		// progress range.
		final int displayProgress = progress *100;
		
		setSupportProgress(displayProgress);
		
		
	}
	
	@Override
    public void setLoadingProgressBarVisible(final boolean isVisible) {
		// Posted to the UI thread so background callers can toggle it; the menu is invalidated
		// afterward so it is rebuilt against the new state.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        setSupportProgressBarIndeterminateVisibility(isVisible);
		        supportInvalidateOptionsMenu();				
			}
		});
    }

	@Override
	public boolean isLoadingProgressBarVisible() {
		return isProgressBarIndeterminateVisible;
	}
	
	

	@Override
	public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
		super.setSupportProgressBarIndeterminateVisibility(visible);
		// Recorded after the super call, so direct calls that bypass setLoadingProgressBarVisible
		// still keep isLoadingProgressBarVisible accurate.
		isProgressBarIndeterminateVisible = visible;
		
	}

	@Override
	public void registerObserver(Object key, Handler handler) {
		mObservable.registerObserver(key, handler);
	}

	@Override
	public void unRegisterObserver(Object key) {
		mObservable.unRegisterObserver(key);
		
	}

	@Override
	public void notifyObservers() {
		mObservable.notifyObservers();
		
	}
	
	@Override
	public void notifyObservers(int message, Object data) {
		mObservable.notifyObservers(message, data);
	}

	@Override
	public void refresh() {
		QMCommon.refresh(this);
		// bindContents runs only after QMCommon.refresh has returned.
		bindContents();
	}

	/**
	 * Close the current Activity and return to the previous activity stored on
	 * the stack
	 **/
	@Override
	public void requestReturnToPreviousState() {
		finish();
	}

	@Override
	public void runOnActivityUiThread(Runnable runnable) {
		this.runOnUiThread(runnable);
		
	}
	

	@Override
	public void invalidateActivityOptionsMenu() {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				supportInvalidateOptionsMenu();
				
			}
		});
	}
	
 
	/**
	 * Subclasses fill their views here; refresh is the caller shown in this class.
	 */
	protected abstract void bindContents();
	
	protected abstract void styleViews();
	
	
	
	/*
	 *  onTouchEvent() launches the developer settings when the user
	 *  has tapped the screen twice within a half second
	 */
	boolean firstTap = false;
	/**
	 * Tap state kept across touch events; the times are wall-clock milliseconds taken from
	 * Calendar.
	 */
	boolean secondTap = false;
	long firstTapTime = 0;
	long secondTapTime = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
	    try{ 
	        final int action = event.getAction();

	        switch (action & MotionEvent.ACTION_MASK){ 
	            // Only a non-primary pointer lifting counts as a tap, so each tap here needs at
	            // least two fingers down.
	            case MotionEvent.ACTION_POINTER_UP: 

	            final Calendar c = Calendar.getInstance();
	            if(event.getPointerCount()>= 1){
	            	if(!firstTap){
	            		this.firstTap = true;
	            		this.secondTap = false;
	            		// A first tap sets both times to the same value, so the difference is 0
	            		// and the window stays open for a second tap.
	            		firstTapTime = c.getTimeInMillis();
	            		secondTapTime = c.getTimeInMillis();
	            	}
	            	else if (firstTap){
	            		this.secondTap = true;
	            		secondTapTime = c.getTimeInMillis();
	            	}
	            	// Taps at 0 ms and 300 ms launch the developer settings. Taps at 0 ms and 700
	            	// ms clear both flags instead. Either way the next tap starts a new window.
	            	if((firstTap) && (secondTap) && (Math.abs(secondTapTime - firstTapTime) < 500)){
	    				launchDetailsActivity(null, "SettingsDeveloper");
	    				firstTap = false;
	    				secondTap = false;
	    			}
	    			else if(Math.abs(secondTapTime - firstTapTime) >= 500){
	    				firstTap = false;
	    				secondTap = false;
	    			}
	            }  
	        }       
	    }catch (Exception e){}           

	        // Returns true for every event, including those the switch ignores and any that throw
	        // inside the try.
	        return true;
	}
	
}
