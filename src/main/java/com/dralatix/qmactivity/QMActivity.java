package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.receiver.ScreenReceiver;

import java.util.Hashtable;

/**
 * Base of the QM screens without an action bar (the splash screen): the component from the launch
 * extras or saved state, the screen receiver, the background and the view analytics.
 */
public abstract class QMActivity extends Activity {

	protected QMComponent qComponent = null;

	private BroadcastReceiver mScreenReceiver;

	private Hashtable<String, Cursor> qCursorsRepo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreenReceiver = new ScreenReceiver();
		QMCommon.initActivity(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState, this, mScreenReceiver);
		qComponent = QMCommon.getComponent();
		qCursorsRepo = QMCommon.getCursorsRepo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (shouldReportAnalytics()) {
			QMAnalyticsHelper.reportAnalytics(this, qComponent, "details:primary", "");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (getIntent().getExtras() != null) {
			outState.putAll(getIntent().getExtras());
		}
	}

	/** Sets the component's background; subclasses then find their views. */
	protected void setupActivity() {
		QMCommon.setBackground(this, qComponent);
	}

	@Override
	protected void onDestroy() {
		QMCommon.onDestroy(this, mScreenReceiver, qCursorsRepo);
		super.onDestroy();
	}

	protected abstract void styleViews();

	protected abstract void bindContents();

	public abstract boolean shouldReportAnalytics();
}
