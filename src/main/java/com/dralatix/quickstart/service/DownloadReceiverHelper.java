package com.dralatix.quickstart.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands the event-content download broadcasts to a listener: the progress (an int extra under the
 * progress action's own name), the finished download (its app id under EXTRA_APP_ID) and the
 * failure (a String reason under the failed action's own name).
 */
public class DownloadReceiverHelper {

	public static final String ACTION_DOWNLOAD_PROGRESS = "com.dralatix.quickstart.database.downloadProgress";
	public static final String ACTION_DOWNLOAD_COMPLETED = "com.dralatix.quickstart.database.downloadCompleted";
	public static final String ACTION_DOWNLOAD_FAILED = "com.dralatix.quickstart.database.downloadFailed";
	public static final String ACTION_UPDATE_COMPLETED = "com.dralatix.quickstart.database.updateCompleted";
	public static final String ACTION_UPDATE_UNNECESSARY = "com.dralatix.quickstart.database.updateUnnecessary";
	/** String extra of a finished download: the app id of the event downloaded. */
	public static final String EXTRA_APP_ID = "com.dralatix.quickstart.service.download.appid";

	private final Context mContext;
	private BroadcastReceiver mReceiver;

	public DownloadReceiverHelper(Context context) {
		mContext = context;
	}

	public void registerWithDatabaseDownloadReceiver(final OnDownloadStatusChangedListener listener) {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (ACTION_DOWNLOAD_PROGRESS.equals(action)) {
					listener.onDownloadProgressChange(intent, intent.getIntExtra(ACTION_DOWNLOAD_PROGRESS, 0));
				} else if (ACTION_DOWNLOAD_COMPLETED.equals(action)) {
					listener.onDownloadFinished(intent);
				} else if (ACTION_DOWNLOAD_FAILED.equals(action)) {
					listener.onDownloadFailed(intent.getStringExtra(ACTION_DOWNLOAD_FAILED));
				}
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD_PROGRESS);
		filter.addAction(ACTION_DOWNLOAD_COMPLETED);
		filter.addAction(ACTION_DOWNLOAD_FAILED);
		mContext.registerReceiver(mReceiver, filter);
	}

	public void unregisterReceivers() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public interface OnDownloadStatusChangedListener {

		/** percent from 0 to 100. */
		void onDownloadProgressChange(Intent intent, int percent);

		void onDownloadFinished(Intent intent);

		void onDownloadFailed(String reason);

		void onDownloadCanceled();
	}
}
