/*
 * Base dialog fragment. On attach it takes the host activity as both its QMFragmentInterface and
 * its ObservableSubject. onCreate registers a lazily built Handler under the fragment's object
 * tag, and onDestroy unregisters that same tag. The handler passes each message to
 * handleObserverMessage, which subclasses override; messages it does not handle fall to Handler's
 * default. Helpers set a black title, a background color and an untitled dialog theme chosen by
 * platform level.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class QMDialogFragment extends DialogFragment {
	
	@SuppressWarnings("unused")
	private static final String TAG = QMDialogFragment.class.getSimpleName();
	protected QMFragmentInterface mQMFragmentInterface;
	protected Context mContext;
	protected ObservableSubject mObservable;
	protected Handler mHandlerRefresh;
	
	private TextView mTitle = null;
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        try {
        	// A host that does not implement the interface only causes a log entry, leaving
        	// mQMFragmentInterface unset, so runOnUiThread then does nothing.
        	mQMFragmentInterface = (QMFragmentInterface) activity;	
        } catch (Exception e){
        	Log.e(ActivityUtility.getObjectTag(this), "Couldn't attach " + QMFragmentInterface.class.getSimpleName(), e);
        }
        
        try {
        	mObservable = (ObservableSubject) activity;	
        } catch (Exception e){
        	e.printStackTrace();
        }
    }
    
    public void runOnUiThread(Runnable runnable){
    	// Without an interface the runnable is dropped rather than run.
    	if (mQMFragmentInterface !=null){
    		mQMFragmentInterface.runOnActivityUiThread(runnable);
    	}
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// API 14 and above get the Holo light dialog theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
		} else {
			setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		}

		// onAttach runs before onCreate, so mObservable is already set here. The same object tag
		// is the key unregistered in onDestroy.
		if (mObservable != null) {
			mObservable.registerObserver(ActivityUtility.getObjectTag(this), getFragmentObserverHandler());
		}
	}
    
    public void setTitle(View v, String text){
    	mTitle = (TextView) v.findViewById(R.id.titleTextView);
		if(mTitle != null ){
			TextUtility.setText(mTitle, text);
			mTitle.setTextColor(Color.BLACK);
		}
    }
    
    public void setBackground(View v, int resourceColorId){
    	// The int goes straight to setBackgroundColor, so it must be a color value, not a resource
    	// id; setDefaultBackground passes Color.WHITE.
    	v.setBackgroundColor(resourceColorId);
    }
    
    public void setDefaultBackground(View v){
    	// White is set only below API 14, where the older Theme_Dialog is used.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		setBackground(v, Color.WHITE);
    	}
    }
    
	public boolean shouldReportAnalytics() {
		return true;
	}
	
	
	private Handler getFragmentObserverHandler() {

		// Built once and then reused, so every call gets the same handler.
		if (mHandlerRefresh == null) {
			mHandlerRefresh = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					boolean wasHandled = handleObserverMessage(msg);
					if (!wasHandled) {
						super.handleMessage(msg);
					}
				}
			};
		}

		return mHandlerRefresh;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		
		if(mObservable != null) {
			
			mObservable.unRegisterObserver(ActivityUtility.getObjectTag(this));
			
			
		}
	}
	protected boolean handleObserverMessage(Message msg) {
		// The base switch returns false for every message, so all messages reach
		// Handler.handleMessage until a subclass adds cases.
		int what = msg.what;

		switch (what) {
		
		default:
			return false;
		}
	}

	
}
