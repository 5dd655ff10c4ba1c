/*
 * Registers a single broadcast receiver for the five SnapEventDownloadService actions. Each
 * received intent goes unchanged to the matching OnDownloadReceiver method.
 */
package com.dralatix.quickstart.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands the broadcasts of SnapEventDownloadService to an OnDownloadReceiver.
 */
public class SnapDownloadReceiverHelper {

	private final Context mContext;
	private BroadcastReceiver mReceiver;

	public SnapDownloadReceiverHelper(Context context) {
		mContext = context;
	}

	public void register(final OnDownloadReceiver receiver) {
		// register and unregisterReceiver pair up. mReceiver holds only the newest receiver, and
		// only that one is unregistered.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (SnapEventDownloadService.ACTION_STARTED.equals(action)) {
					receiver.onDownloadStarted(intent);
				} else if (SnapEventDownloadService.ACTION_PROGRESS.equals(action)) {
					receiver.onDownloadProgressChange(intent);
				} else if (SnapEventDownloadService.ACTION_FINISHED.equals(action)) {
					receiver.onDownloadFinished(intent);
				} else if (SnapEventDownloadService.ACTION_CANCELED.equals(action)) {
					receiver.onDownloadCanceled(intent);
				} else if (SnapEventDownloadService.ACTION_FAILED.equals(action)) {
					receiver.onDownloadFailed(intent);
				}
			}
		};
		// The filter lists the same actions the dispatch above handles, so each delivered intent
		// reaches exactly one callback.
		IntentFilter filter = new IntentFilter();
		filter.addAction(SnapEventDownloadService.ACTION_STARTED);
		filter.addAction(SnapEventDownloadService.ACTION_PROGRESS);
		filter.addAction(SnapEventDownloadService.ACTION_FINISHED);
		filter.addAction(SnapEventDownloadService.ACTION_CANCELED);
		filter.addAction(SnapEventDownloadService.ACTION_FAILED);
		mContext.registerReceiver(mReceiver, filter);
	}

	public void unregisterReceiver() {
		// Without this null check, a second call or a call before register would pass an unknown
		// receiver to Context.unregisterReceiver, which throws IllegalArgumentException.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
