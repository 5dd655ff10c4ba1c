/*
 * Downloads one event's content on a worker thread per start, then builds and installs its
 * database. Progress is reported by ACTION_* broadcasts and an ongoing notification. startDownload
 * records the event for the user, clears its failure marker and starts the service with a new
 * ticket number. cancelDownload marks every ticket issued so far as canceled, and download
 * compares its ticket with that mark on each progress step and again before building. On failure
 * or cancel it deletes the partial downloaded database, writes the failure marker and broadcasts
 * ACTION_CANCELED or ACTION_FAILED.
 */
package com.dralatix.quickstart.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.text.TextUtils;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Locale;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.webservice.JSONRPCWebService;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads an event's content (in its chosen locale, else the device's language when the event
 * has it, else the event's first one), builds its content database in the event's folder and tells of it by the
 * ACTION_* broadcasts, with the app id under EXTRA_APP_ID, and by a notification while it runs.
 * A failed or canceled download leaves the failed marker in the event's folder.
 */
public class SnapEventDownloadService extends Service {

	public static final String ACTION_STARTED = "com.dralatix.quickstart.service.snapDownload.started";
	/** The percent is under EXTRA_PROGRESS. */
	public static final String ACTION_PROGRESS = "com.dralatix.quickstart.service.snapDownload.progress";
	public static final String ACTION_FINISHED = "com.dralatix.quickstart.service.snapDownload.finished";
	public static final String ACTION_CANCELED = "com.dralatix.quickstart.service.snapDownload.canceled";
	public static final String ACTION_FAILED = "com.dralatix.quickstart.service.snapDownload.failed";
	public static final String EXTRA_APP_ID = "snapAppId";
	public static final String EXTRA_PROGRESS = "SnapAppDownloadProgress";
	public static final int NOTIFICATION_ID = 56789;

	private static final String EXTRA_PASSWORD = "password";
	private static final String EXTRA_TICKET = "ticket";

	/** Each download asked for takes a ticket; cancelDownload cancels the tickets given so far. */
	private static final AtomicInteger sTickets = new AtomicInteger();
	/**
	 * This holds the highest canceled ticket, and a download whose ticket is at or below it stops.
	 * Example: downloads take tickets 1, 2 and 3, cancel sets this to 3, and a later download gets
	 * ticket 4, which runs. The field is volatile so download threads see a cancel made on another
	 * thread.
	 */
	private static volatile int sCanceledUpTo;

	/**
	 * Extends IOException so that onProgress, which declares IOException, can throw it. The catch
	 * below tells it apart from other errors to broadcast ACTION_CANCELED.
	 */
	private static class CanceledException extends IOException {
	}

	/** Puts the event in the user's list and downloads its content; the password is for a locked event. */
	public static void startDownload(Context context, SnapEvent event, String eventPassword) {
		String appId = event.getAppId();
		MySnapEvent.add(appId, eventPassword);
		// Removes a failure marker left by an earlier attempt before the new attempt starts.
		new File(Database.getDbFolder(appId), SnapEvent.FAILED_MARKER).delete();
		// incrementAndGet gives each request a distinct ticket starting at 1, even when requests
		// come from several threads at once.
		context.startService(new Intent(context, SnapEventDownloadService.class).putExtra(EXTRA_APP_ID, appId)
				.putExtra(EXTRA_PASSWORD, eventPassword).putExtra(EXTRA_TICKET, sTickets.incrementAndGet()));
	}

	/** Cancels the downloads asked for so far. */
	public static void cancelDownload(Context context) {
		sCanceledUpTo = sTickets.get();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Globals.context = getApplicationContext();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An intent without a ticket reads as 0. That is never above sCanceledUpTo, which
				// starts at 0, so such a download ends as canceled at its first check.
				download(intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_PASSWORD),
						intent.getIntExtra(EXTRA_TICKET, 0));
				stopSelf(startId);
			}
		}, "SnapEventDownload").start();
		return START_NOT_STICKY;
	}

	@SuppressWarnings("deprecation")
	private void download(final String appId, String password, final int ticket) {
		MySnapEvent event = new MySnapEvent(appId);
		String locale = event.getSelectedLocale();
		if (TextUtils.isEmpty(locale)) {
			locale = event.getSnapEventAvailableLocale(Locale.getSystemLocale());
		}
		final Notification.Builder notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(event.getString(SnapEvent.Name))
				.setContentText(getString(R.string.notification_downloading)).setOngoing(true);
		event.invalidate();
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		File folder = new File(Database.getDbFolder(appId));
		broadcast(new Intent(ACTION_STARTED), appId);
		// Shows an indeterminate bar until the first progress callback gives a percentage.
		manager.notify(NOTIFICATION_ID, notification.setProgress(100, 0, true).build());
		try {
			JSONObject params = new JSONObject().put("appId", appId).put("locale", locale).put("password", password);
			JSONObject content = JSONRPCWebService.post(JSONRPCWebService.getRpcUrl(), "getContent", params,
					new JSONRPCWebService.ProgressListener() {
						@Override
						public void onProgress(int percent) throws IOException {
							// Checked on every progress callback, so a cancel stops the transfer
							// at the next step by throwing out of post.
							if (ticket <= sCanceledUpTo) {
								throw new CanceledException();
							}
							manager.notify(NOTIFICATION_ID, notification.setProgress(100, percent, false).build());
							broadcast(new Intent(ACTION_PROGRESS).putExtra(EXTRA_PROGRESS, percent), appId);
						}
					});
			// Checked again after the transfer, so a cancel that came after the last progress step
			// still prevents building and installing.
			if (ticket <= sCanceledUpTo) {
				throw new CanceledException();
			}
			// Builds the database from the reply's sql text, then installs it. A reply without an
			// sql key throws JSONException and ends as ACTION_FAILED.
			Database.buildDownloadedDatabase(appId, content.getString("sql"));
			Database.putDownloadInPlace(appId);
			manager.notify(NOTIFICATION_ID, notification.setContentText(getString(R.string.notification_download_complete))
					.setProgress(0, 0, false).setOngoing(false).build());
			broadcast(new Intent(ACTION_FINISHED), appId);
		} catch (Exception e) {
			manager.cancel(NOTIFICATION_ID);
			// Deletes the partly built downloaded database so it is never put in place. Errors
			// while writing the marker are ignored so the broadcast below still goes out.
			SQLiteDatabase.deleteDatabase(new File(folder, Database.DOWNLOADED_DB));
			try {
				folder.mkdirs();
				new File(folder, SnapEvent.FAILED_MARKER).createNewFile();
			} catch (IOException ignored) {
			}
			// Only the ticket check's CanceledException counts as a cancel. Any other exception,
			// network or database, counts as a failure.
			broadcast(new Intent(e instanceof CanceledException ? ACTION_CANCELED : ACTION_FAILED), appId);
		}
	}

	private void broadcast(Intent intent, String appId) {
		sendBroadcast(intent.putExtra(EXTRA_APP_ID, appId));
	}
}
