package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;

/**
 * Small helpers the screens share: toasts, debug messages, object tags, the online check, the
 * screen density and the e-mail composer.
 */
public class ActivityUtility {

	private static final String TAG = "ActivityUtility";

	public enum DEVICE_DENSITY {
		low, medium, high, xhigh, xxhigh
	}

	/** Written to the log only. */
	public static void showDebugMessage(Context context, String message) {
		Log.d(TAG, message);
	}

	/** A tag unique to the object: its class name and identity. */
	public static String getObjectTag(Object object) {
		return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
	}

	public static void showShortToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** A toast that stays long enough for a longer message. */
	public static void showSmartToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showMissingInternetToast(Context context) {
		showShortToastMessage(context, L.getString(context, L.ALERT_NO_CONNECTION_TITLE, R.string.ALERT_NO_CONNECTION_TITLE));
	}

	/** Whether the device is online; if not, the user is told so. */
	public static boolean isOnlineForAction(Context context) {
		boolean online = Globals.isOnline(context);
		if (!online) {
			showMissingInternetToast(context);
		}
		return online;
	}

	public static DEVICE_DENSITY getDeviceDensity() {
		int dpi = Globals.context.getResources().getDisplayMetrics().densityDpi;
		if (dpi <= DisplayMetrics.DENSITY_LOW) {
			return DEVICE_DENSITY.low;
		} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return DEVICE_DENSITY.medium;
		} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
			return DEVICE_DENSITY.high;
		} else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
			return DEVICE_DENSITY.xhigh;
		}
		return DEVICE_DENSITY.xxhigh;
	}

	/** A tap on the view composes an e-mail to the attendee's address. */
	public static void setMessageButtonOnClickListener(final Context context, View view, Attendee attendee) {
		final String email = attendee.getString(Attendee.Email);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmailComposer(context, email, "", "");
			}
		});
	}

	/** Opens the e-mail app with the address, subject and body filled in. */
	public static void showEmailComposer(Context context, String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(intent);
	}
}
