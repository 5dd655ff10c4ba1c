/*
 * Checks whether the server holds a different version of the current event's content than the one
 * recorded locally, and acts on the answer. Each start runs update on a thread named
 * DatabaseUpdate, which then stops the service with its own start id. A matching version ends as
 * an updateUnnecessary broadcast. Any other version goes to
 * BackgroundDatabaseUpdateReminder.forceUpdate with the stored locale. An exception from the
 * server call or its reply becomes a download-failed broadcast carrying the exception message.
 */
package com.dralatix.quickstart.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.utility.BackgroundDatabaseUpdateReminder;
import com.dralatix.webservice.JSONRPCWebService;

import org.json.JSONObject;

/**
 * Asks the server whether the current event's content is newer than the one in place. If it is
 * not, it broadcasts updateUnnecessary; if it is, BackgroundDatabaseUpdateReminder downloads it in
 * the content's locale and puts it in place (the broadcasts DownloadReceiverHelper names).
 */
public class DatabaseUpdateService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		// Stores the application context, not the service, so Globals.context stays valid after
		// this service is destroyed.
		Globals.context = getApplicationContext();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String appId = MySnapEvent.getCurrentSnapEventId();
		if (TextUtils.isEmpty(appId)) {
			// With no current event there is nothing to check, so this start id is stopped at once
			// and the service is not restarted.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				update(appId);
				// stopSelf(startId) stops the service only when no later start has arrived, so
				// overlapping starts each finish their own update.
				stopSelf(startId);
			}
		}, "DatabaseUpdate").start();
		return START_NOT_STICKY;
	}

	private void update(String appId) {
		String version = null, locale = null;
		// Reads the last databaseinfo row (highest _id). With an empty table both values stay
		// null, so any server version counts as different and the update runs with a null locale.
		Cursor cursor = Database.getDatabase().rawQuery(
				"SELECT contentVersion, locale FROM databaseinfo ORDER BY _id DESC LIMIT 1", null);
		if (cursor.moveToFirst()) {
			version = cursor.getString(0);
			locale = cursor.getString(1);
		}
		cursor.close();
		try {
			JSONObject answer = JSONRPCWebService.post(JSONRPCWebService.getRpcUrl(), "getContentVersion",
					new JSONObject().put("appId", appId), null);
			// A plain string comparison, so any difference triggers the update, not only a higher
			// version.
			if (answer.getString("contentVersion").equals(version)) {
				sendBroadcast(new Intent(DownloadReceiverHelper.ACTION_UPDATE_UNNECESSARY));
			} else {
				BackgroundDatabaseUpdateReminder.getInstance(this).forceUpdate(JSONRPCWebService.getRpcUrl(), appId,
						locale, true);
			}
		} catch (Exception e) {
			sendBroadcast(new Intent(DownloadReceiverHelper.ACTION_DOWNLOAD_FAILED)
					.putExtra(DownloadReceiverHelper.ACTION_DOWNLOAD_FAILED, e.getMessage()));
		}
	}
}
