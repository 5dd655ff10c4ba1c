/*
 * Shows the user's saved snap events in a list under a menu of three buttons (enter key, scan,
 * find), and passes taps and launches to the host activity through OnSnapEventActionListener,
 * which onAttach requires the activity to implement. bindListViewContents reads a cursor from
 * MySnapEvent, turns it into header and event rows and wraps them in a SnapEventHeaderAdapter. The
 * fragment owns that cursor and closes it before rebinding, in launchEvent and in onDestroy.
 * Download progress arrives through updateMyEventProgress, is kept in the static mDownloading map
 * keyed by appId, and is read back by the adapter through onCheckProgressStatus.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dralatix.adapter.QMHeaderRowArrayAdapterNew;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMListFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.quickstart.service.SnapEventDownloadService;
import com.dralatix.snap.dialogfragment.SnapErrorDialogFragment;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.NotificationUtility;
import com.dralatix.wrapper.TreeObserverWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MySnapEventsFragment extends QMListFragment implements View.OnTouchListener, SnapFactory.OnFragmentDialogClickListener, SnapEventHeaderAdapter.SnapEventStatusListener, SnapEventHeaderAdapter.SnapActionClickCallback  {
	
	private static final String TAG = "MySnapEventsFragment";
	
	private ImageButton mEnterKeyButton;
	private ImageButton mFindButton;
	private ImageButton mScanButton;
	private LinearLayout mMenu;

	private ListView mListView;
	private SnapFactory mFactory;
	
	private OnSnapEventActionListener onSnapActionListener;
    
    private SnapEventHeaderAdapter mAdapterHeaderAdapter;

    private View mViewListing;
    private LinearLayout mFragmentContainer;
    private Cursor mCursor;
    /**
     * Static, so every instance shares one map; onCreate replaces it with an empty map, which
     * drops progress recorded by an earlier instance. An entry is removed once a status of 100
     * arrives.
     */
    public static HashMap<String, Integer> mDownloading = new HashMap<String, Integer>();
	private float mLastDragPoint = Float.MIN_VALUE;
	
	/**
	 * Stays 0 until the menu's first global layout pass has run the listener set up in
	 * onCreateView.
	 */
	private int mMenuHeight = 0;
	
	public static MySnapEventsFragment newInstance() {
		return new MySnapEventsFragment();
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed in as well; it implements
        // SnapFactory.OnFragmentDialogClickListener, and its onDialogDismiss refreshes the list
        // after the delete dialog closes.
        mFactory = new SnapFactory(mContext, null, null, this);
        mDownloading = new HashMap<String, Integer>();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);
		
		mMenu = ((LinearLayout) mView.findViewById(R.id.snap_menu));
		mViewListing = mView.findViewById(R.id.viewListing);
		mFragmentContainer = (LinearLayout)mView.findViewById(R.id.fargmentContainer);
		
		// Remember the measured menu height once it has been laid out
		ViewTreeObserver vto = mMenu.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        // The measured height is only meaningful after layout, which is why it is read
		        // here and not right after findViewById.
		        mMenuHeight = mMenu.getMeasuredHeight();
		        // The listener removes itself, so the height is captured once and later layout
		        // passes do not overwrite it.
		        TreeObserverWrapper.removeOnGlobalLayoutListener(this, mMenu.getViewTreeObserver());
		    }
		});
        
		mListView = (ListView) mView.findViewById(R.id.listView);
		mEnterKeyButton = (ImageButton) mView.findViewById(R.id.pin_button);
		mFindButton = (ImageButton) mView.findViewById(R.id.find_button);
		mScanButton = (ImageButton) mView.findViewById(R.id.scan_button);

        mListView.setBackgroundResource(R.drawable.bg_master_app);
        mListView.setLongClickable(true);
        
        // onTouch returns false, so the list still scrolls and gets item clicks; it only uses
        // ACTION_UP to bring the menu and listing back.
        mListView.setOnTouchListener(this);

        // A long press on a row then opens onCreateContextMenu, which offers delete or
        // cancel-download for that event.
        registerForContextMenu(mListView);
        
		mEnterKeyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFactory.showEnterPinDialog();
				
				if(onSnapActionListener != null) {
					onSnapActionListener.onEnterKeyClicked();					
				}
				reportAnalytics("details:secondary");
			}
		});
		
		mScanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentIntegrator.initiateScan(getActivity());
				reportAnalytics("details:tertiary");
			}
		});
		
		
		
		mFindButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onSnapActionListener != null) {
					onSnapActionListener.onSnapSearchClicked();
				}
        		// Hides the menu and listing and shows the search container; isSearchVisible
        		// reports this state.
        		clearArea(true);
        		reportAnalytics("listing:primary");
				
			}
		});
		
		//Add the event when an item is selected
		mListView.setOnItemClickListener(getOnItemClickListener());
		
		// Consume all touches on the root view
		mView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true keeps touches that reach the root from passing through to views
				// beneath this fragment.
				return true;
			}
		});
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the host activity has implemented
        // the callback interface. If not, it throws an exception
        
        try {
        	// A host that does not implement the interface fails here, at attach time, instead of
        	// at the first button tap.
        	onSnapActionListener = (OnSnapEventActionListener) activity;
        } catch (ClassCastException e) {
        	throw new ClassCastException(activity.toString() + " must implement OnSnapEventSelectedListener");
        }
  
	}
	
	@Override
    public void onResume() {
		super.onResume();
		
		refresh();
		
	    super.reportAnalytics("listing:secondary");
	}
	
	@Override
	public void refresh() {
		super.refresh();
		// The cast assumes the list's adapter is a QMHeaderRowArrayAdapterNew; any other adapter
		// throws ClassCastException, and no adapter gives a NullPointerException.
		QMHeaderRowArrayAdapterNew<Object> adapter = (QMHeaderRowArrayAdapterNew<Object>)mListView.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.snap_event;
	}
	
	@Override
	protected int getRowLayout() {
		return R.layout.snap_row;
	}

	public void resetControls() {
		clearArea(false);
	}
	
	public void setTopMargin(int topMargin) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mMenu.getLayoutParams();
		param.topMargin = topMargin;
		mMenu.setLayoutParams(param);
	}
	
	/**
	 * true switches to search mode (menu and listing gone, container shown); false restores
	 * listing mode.
	 */
	private void clearArea(boolean flag) {
        if(flag) {
        	mMenu.setVisibility(View.GONE);
        	mViewListing.setVisibility(View.GONE);
        	mFragmentContainer.setVisibility(View.VISIBLE);
        } else {
        	mMenu.setVisibility(View.VISIBLE);
        	mViewListing.setVisibility(View.VISIBLE);
        	mFragmentContainer.setVisibility(View.GONE);
        }
	}
	
	public boolean isSearchVisible() {
		// The null check lets this be called before onCreateView has found the container, and then
		// it returns false.
		return mFragmentContainer != null && mFragmentContainer.getVisibility() == View.VISIBLE;
	}
	
	@Override
	protected void bindListViewContents(int headerResource) {
        ArrayList<Object> eventList = null;

        // The previous cursor is closed before it is replaced, so a rebind does not leave the old
        // one open.
        if(mCursor != null) {
        	mCursor.close();
        }
        
    	mCursor = MySnapEvent.getMySnapEvents();
		String title = L.getString(getActivity(), L.LABEL_NO_EVENTS, R.string.LABEL_NO_EVENTS);
		String subText = L.getString(getActivity(), L.LABEL_ADD_EVENTS_ABOVE, R.string.LABEL_ADD_EVENTS_ABOVE);
    	try {
	        // If the conversion throws, eventList stays null and the adapter is still built with
	        // it.
	        eventList = MySnapEvent.getMySnapEventAndHeaders(mCursor, "" , 0);
    	} catch (NoSuchFieldException nsfe) {
        	Log.d(TAG, "Failed to convert cursor to ArrayList - " + nsfe.getMessage());
        	nsfe.printStackTrace();
    	}
        
        // This fragment is passed twice, once as the progress status listener and once as the
        // action button callback.
        mAdapterHeaderAdapter = new SnapEventHeaderAdapter(mContext,  getRowLayout(), eventList, true, SnapEvent.class, this, null, false, this);
        
        // Rows on this screen hide the download marker, arrow and details.
        mAdapterHeaderAdapter.setShowDownloadability(false);
        mAdapterHeaderAdapter.setShowArrow(false);
        mAdapterHeaderAdapter.setShowDetails(false);
        setListAdapter(mAdapterHeaderAdapter, R.drawable.bg_my_events, title, subText);
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any row tap clears the download notification, whatever state the event is in.
				NotificationUtility.dismissNotification(view.getContext(), SnapEventDownloadService.NOTIFICATION_ID);
				// The list row id is used as the MySnapEvent id.
				MySnapEvent event = new MySnapEvent(id);
				// Event is good. Launch.
				if (event.isReady()) {
				    launchSnapEvent(event);
				    
				// Event was not successfully downloaded. Tell user.
				} else if (event.failedToDownload()) {
					ActivityUtility.showSmartToastMessage(mContext,
							L.getString(L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE, getString(R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE)));
					
				// Event is not ready and has not failed, tell user to wait.
				} else if (!event.isReady()) {
					ActivityUtility.showShortToastMessage(mContext,
							L.getString(L.ALERT_DATABASE_DOWNLOAD, getString(R.string.ALERT_DATABASE_DOWNLOAD)));
					
				// Fallthrough
				} else {
					ActivityUtility.showSmartToastMessage(mContext,
							L.getString(L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE, getString(R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE)));
				}
				// The event is released after every branch, including after a launch.
				event.invalidate();
				
			}
		};		
	}
	
	public void launchEvent(MySnapEvent sEvent) {
    	// A missing event is only logged; the event is still chosen and the activity still
    	// finishes.
    	if (!sEvent.exists()) {
    		Log.d(TAG, "MySnapEvent with appId " + sEvent.getId() + " doesn't exist");
    	}
    	sEvent.invalidate();
    	
        // The cursor is closed here because the activity is about to finish.
        if(mCursor != null) {
        	mCursor.close();
        }
        
        Bundle qBundle = new Bundle();
        
        qBundle.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
    	
        getActivity().getIntent().putExtras(qBundle);
        
        // The caller gets RESULT_OK plus the original intent carrying
        // APPLICATION_START_EVENT_CHOSEN set to true.
        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
    	getActivity().finish();
	}
	
	public void launchEvent(String appId) {
		launchEvent(new MySnapEvent(appId));
	}
	
	@Override
	public void onDestroy() {
		if(mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}
	
	/**
	 * The event for the user to select the snap event and launch
	 * 
	 */
    private void launchSnapEvent(MySnapEvent sEvent) {
      // Without a listener the event is not marked as current either.
      if(onSnapActionListener != null) {
    	  sEvent.setAsCurrentSnapEvent();
    	  onSnapActionListener.onMySnapEventLaunch(sEvent);
      }
    }

	@Override
	protected void styleViews() {}
	
	public interface OnSnapEventActionListener {
		void onEnterKeyClicked();
		void onMySnapEventLaunch(MySnapEvent event);
		void onShouldCancelSnapEventDownload();
		void onSnapSearchClicked();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,  ContextMenu.ContextMenuInfo menuInfo) {
		// Only the event list gets a context menu; other views registered later would get none.
		if (v.getId() == mListView.getId()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			
			// info.position indexes the adapter, header rows included, and the item is cast to
			// SnapEvent.
			final SnapEvent event = (SnapEvent) mAdapterHeaderAdapter.getItem(info.position);
			// Choose which dialog to show based on whether or not it failed to download
			if(event.isAvailable() || event.failedToDownload()) {
				final String appId = event.getAppId();
				mFactory.showDeleteEventDialog(appId);
			} else if(!event.isAvailable()) {
				mFactory.showCancelDownloadDialog(new SnapErrorDialogFragment.OnButtonClickListener() {
					
					@Override
					public void onOkButtonClick() {
						if(onSnapActionListener != null) {
							onSnapActionListener.onShouldCancelSnapEventDownload();
						}
				 		// Cancelling writes an empty marker file named failed in the event's
				 		// database folder; createNewFile returns false without error if it already
				 		// exists.
				 		String downloadPath = Database.getDbFolder(event.getAppId());
	    				try {
	    			
		    				File failFile = new File(downloadPath + "/failed");
		    				failFile.createNewFile();
	    				} catch (Exception e) {
	    					// Any failure to create the marker is only logged, and the row is
	    					// still refreshed below.
	    					Log.e(TAG, "Couldn't cancel " + event.getString("name"), e);
	    				}
	    				
	    				// notifyDataSetChanged is posted to the UI thread so the row redraws with
	    				// its new state.
	    				runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mAdapterHeaderAdapter.notifyDataSetChanged();
							}
						});
					}
					
					@Override
					public void onCancelButtonClick() {
					}
					
				});
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lifting a finger anywhere on the list leaves search mode and shows the menu and listing
		// again.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			resetControls();
		}
		return false;
	}

	@Override
	public void onDialogDismiss(String tag) {
		// Only the dismissal tagged deletedialog rebinds the list, so a deleted event disappears.
		if(tag.equals("deletedialog")) {
			refresh();
		}
	}
	
	public void updateMyEventProgress(int status, String appId) {
		// An empty appId is only logged; it is still used as a map key below.
		if(TextUtils.isEmpty(appId)) {
			Log.d(TAG, "--------appId is empty");
		} 
	    
		// Example: status 40 for appId abc stores 40, so onCheckProgressStatus returns 40; a later
		// status of 100 removes abc, and the check returns -2 again.
		if(status == 100) {
	      	mDownloading.remove(appId);
		} else {
		  mDownloading.put(appId, status);
		}
		
		QMHeaderRowArrayAdapterNew<Object> adapter = (QMHeaderRowArrayAdapterNew<Object>)mListView.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public int onCheckProgressStatus(String appId) {
		// -2 means no progress is recorded for this appId.
		int progress = -2;
		if(mDownloading.get(appId) != null) {
			progress =  mDownloading.get(appId).intValue();
		}
		return progress;
	}

	@Override
	public void onActionButtonClick(long rowId) {
		// The row id loads the SnapEvent, whose appID column names the download; the cast requires
		// the host to be a SnapMainFragmentActivity.
		SnapEvent sEvent = new SnapEvent(rowId);
	    ((SnapMainFragmentActivity) getActivity()).downloadSnapEvent(sEvent.getString("appID"), "");
		sEvent.invalidate();
	}
	
}
