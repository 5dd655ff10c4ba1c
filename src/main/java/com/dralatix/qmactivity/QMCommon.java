package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;

import java.util.Hashtable;

/**
 * What the QM activities share: the component a screen shows, its title and background, launching
 * components and detail components from the configuration, and the cursors a screen keeps open.
 * initActivity sets the state the no-argument getters return.
 */
public class QMCommon {

	/** Detail key of the search screen. */
	public static final String UNIVERSAL_SEARCH_KEY = "UniversalSearch";

	private static int sComponentIndex = -1;
	private static QMComponent sComponent = null;
	private static Hashtable<String, Cursor> sCursorsRepo = new Hashtable<String, Cursor>();

	/**
	 * Reads the screen's component from the bundle (the launch extras or the saved state), sets
	 * Globals.context and registers the screen receiver for screen on/off.
	 */
	public static void initActivity(Bundle bundle, Activity activity, BroadcastReceiver screenReceiver) {
		Globals.context = activity.getApplicationContext();
		readComponent(bundle);
		sCursorsRepo = new Hashtable<String, Cursor>();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		activity.registerReceiver(screenReceiver, filter);
	}

	private static void readComponent(Bundle bundle) {
		sComponent = findComponent(bundle);
		sComponentIndex = sComponent == null ? -1 : sComponent.getComponentIndex();
	}

	/** The component named by "component_name", else the one at "component_index", else null. */
	static QMComponent findComponent(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		QMComponent component = null;
		String name = bundle.getString(QMBundleKeys.COMPONENT_NAME);
		int index = bundle.getInt(QMBundleKeys.COMPONENT_INDEX, -1);
		if (name != null) {
			component = QMComponent.getComponentByName(name);
		}
		if (component == null && index >= 0 && index < QMComponent.getComponents().size()) {
			component = QMComponent.getComponent(index);
		}
		return component;
	}

	public static int getComponentIndex() {
		return sComponentIndex;
	}

	public static QMComponent getComponent() {
		return sComponent;
	}

	public static Hashtable<String, Cursor> getCursorsRepo() {
		return sCursorsRepo;
	}

	/** The component of a QM activity, or null for any other activity. */
	static QMComponent getComponent(Activity activity) {
		if (activity instanceof QMActionBarFragmentActivity) {
			return ((QMActionBarFragmentActivity) activity).qComponent;
		}
		if (activity instanceof QMActivity) {
			return ((QMActivity) activity).qComponent;
		}
		return null;
	}

	/** Reads the component again from the activity's launch extras. */
	public static void onStart(Activity activity) {
		Globals.context = activity.getApplicationContext();
		readComponent(activity.getIntent().getExtras());
	}

	/** Reads the shared state again: the configured component of the activity. */
	public static void refresh(Activity activity) {
		readComponent(activity.getIntent().getExtras());
	}

	public static void setActivityTitle(Activity activity, QMComponent component, String title) {
		activity.setTitle(title);
	}

	/**
	 * The component's background: the drawable named by its "background" extra, as the window
	 * background. Without one the theme's background stays.
	 */
	public static void setBackground(Activity activity, QMComponent component) {
		String name = component == null ? null : component.getExtraWithKey("background");
		if (TextUtils.isEmpty(name)) {
			return;
		}
		int resId = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
		if (resId != 0) {
			setBackground(activity, resId);
		}
	}

	public static void setBackground(Activity activity, int resId) {
		activity.getWindow().setBackgroundDrawableResource(resId);
	}

	public static void setBackground(Activity activity, Drawable drawable) {
		activity.getWindow().setBackgroundDrawable(drawable);
	}

	/** The colour value itself (0 is transparent), not a resource id. */
	public static void setBackgroundColor(Activity activity, int color) {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
	}

	/** The configured detail component of that key, or null. */
	public static QMDetailComponent getDetailComponent(String key) {
		return QMDetailComponent.getDetailComponent(key);
	}

	/** The intent of a component's activity, with the component's index and name and its configured extras. */
	private static Intent getComponentIntent(Context context, QMComponent component) {
		Intent intent = new Intent().setClassName(context, component.getActivityClassName());
		intent.putExtras(component.getExtras());
		intent.putExtra(QMBundleKeys.COMPONENT_INDEX, component.getComponentIndex());
		intent.putExtra(QMBundleKeys.COMPONENT_NAME, component.getName());
		return intent;
	}

	/** Starts the activity of a component (see getComponentIntent). */
	public static void launchComponent(Context context, QMComponent component) {
		Intent intent = getComponentIntent(context, component);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * The intent of a detail component's activity: the caller's bundle plus the detail key under
	 * QMBundleKeys.DETAIL_COMPONENT_KEY.
	 */
	private static Intent getDetailsIntent(Context context, QMDetailComponent detailComponent, Bundle bundle, String key) {
		Intent intent = new Intent().setClassName(context, detailComponent.getActivityClassName());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.putExtra(QMBundleKeys.DETAIL_COMPONENT_KEY, key);
		return intent;
	}

	public static void launchDetailsActivity(Activity activity, QMDetailComponent detailComponent, Bundle bundle, String key) {
		activity.startActivity(getDetailsIntent(activity, detailComponent, bundle, key));
	}

	/** As above, each argument added to the intent as a flag. */
	public static void launchDetailsActivity(Activity activity, QMDetailComponent detailComponent, Bundle bundle, String key, int... args) {
		Intent intent = getDetailsIntent(activity, detailComponent, bundle, key);
		for (int flag : args) {
			intent.addFlags(flag);
		}
		activity.startActivity(intent);
	}

	public static void launchDetailsActivityForResult(Context context, QMDetailComponent detailComponent, Bundle bundle, String key, int requestCode) {
		((Activity) context).startActivityForResult(getDetailsIntent(context, detailComponent, bundle, key), requestCode);
	}

	/** Opens the search screen, when one is configured. */
	public static void launchSearchView(Activity activity) {
		QMDetailComponent search = getDetailComponent(UNIVERSAL_SEARCH_KEY);
		if (search != null) {
			launchDetailsActivity(activity, search, null, UNIVERSAL_SEARCH_KEY);
		}
	}

	/** Keeps the cursor under its tag until onDestroy; a cursor kept under the same tag is closed. */
	public static void manageCursor(Hashtable<String, Cursor> cursorsRepo, Cursor cursor, String tag) {
		Cursor previous = cursorsRepo.put(tag, cursor);
		if (previous != null && previous != cursor) {
			previous.close();
		}
	}

	/** The screen left the foreground: the analytics session ends. */
	public static void resetApplicationStatus(Activity activity) {
		QMAnalyticsHelper.stopAnalyticsSession();
	}

	/** Unregisters the screen receiver and closes the screen's cursors. */
	public static void onDestroy(Activity activity, BroadcastReceiver screenReceiver, Hashtable<String, Cursor> cursorsRepo) {
		activity.unregisterReceiver(screenReceiver);
		for (Cursor cursor : cursorsRepo.values()) {
			cursor.close();
		}
		cursorsRepo.clear();
	}
}
