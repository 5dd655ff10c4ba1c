package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.service.DownloadReceiverHelper;
import com.dralatix.webservice.JSONRPCWebService;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Downloads an event's content in a locale in the background as its new content database,
 * telling of it by the broadcasts DownloadReceiverHelper names: progress, completed (with the app
 * id) or failed (with the reason).
 */
public class BackgroundDatabaseUpdateReminder {

	private static BackgroundDatabaseUpdateReminder sInstance;

	/** The one instance. The context is not kept: the broadcasts go through Globals.context. */
	public static synchronized BackgroundDatabaseUpdateReminder getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BackgroundDatabaseUpdateReminder();
		}
		return sInstance;
	}

	/**
	 * Downloads the event's content in the locale by a call to the server address url. With apply,
	 * the download is then put in place (Database.swapDatabase on the main thread) and
	 * updateCompleted broadcast.
	 */
	public void forceUpdate(final String url, final String snapEventId, final String locale, final boolean apply) {
		final Context context = Globals.context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				MySnapEvent event = new MySnapEvent(snapEventId);
				String password = event.getString("password");
				event.invalidate();
				try {
					JSONObject params = new JSONObject().put("appId", snapEventId).put("locale", locale)
							.put("password", password);
					JSONObject content = JSONRPCWebService.post(url, "getContent", params,
							new JSONRPCWebService.ProgressListener() {
								@Override
								public void onProgress(int percent) throws IOException {
									context.sendBroadcast(new Intent(DownloadReceiverHelper.ACTION_DOWNLOAD_PROGRESS)
											.putExtra(DownloadReceiverHelper.ACTION_DOWNLOAD_PROGRESS, percent));
								}
							});
					Database.buildDownloadedDatabase(snapEventId, content.getString("sql"));
				} catch (Exception e) {
					SQLiteDatabase.deleteDatabase(new File(Database.getDbFolder(snapEventId), Database.DOWNLOADED_DB));
					context.sendBroadcast(new Intent(DownloadReceiverHelper.ACTION_DOWNLOAD_FAILED)
							.putExtra(DownloadReceiverHelper.ACTION_DOWNLOAD_FAILED, e.getMessage()));
					return;
				}
				context.sendBroadcast(new Intent(DownloadReceiverHelper.ACTION_DOWNLOAD_COMPLETED)
						.putExtra(DownloadReceiverHelper.EXTRA_APP_ID, snapEventId));
				if (apply) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Database.swapDatabase();
							context.sendBroadcast(new Intent(DownloadReceiverHelper.ACTION_UPDATE_COMPLETED));
						}
					});
				}
			}
		}, "ContentDownload").start();
	}
}
