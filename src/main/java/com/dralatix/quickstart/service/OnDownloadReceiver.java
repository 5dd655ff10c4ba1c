package com.dralatix.quickstart.service;

import android.content.Intent;

/**
 * Told of an event download of SnapEventDownloadService; every intent carries the app id under
 * SnapEventDownloadService.EXTRA_APP_ID.
 */
public interface OnDownloadReceiver {

	void onDownloadStarted(Intent intent);

	/** The percent is under SnapEventDownloadService.EXTRA_PROGRESS. */
	void onDownloadProgressChange(Intent intent);

	void onDownloadFinished(Intent intent);

	void onDownloadCanceled(Intent intent);

	void onDownloadFailed(Intent intent);
}
