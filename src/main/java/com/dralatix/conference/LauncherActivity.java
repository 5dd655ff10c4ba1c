/*
 * Starts with the splash, then My Events, and shows the chosen event's components only once My
 * Events returns a chosen event. setupActivity wires the list's taps, bindContents fills the list
 * and starts the banner rotation, and onActivityResult decides from each returned screen whether
 * to go on, rebind or finish. The banner rotation is stopped whenever My Events opens and when the
 * screen is destroyed.
 */
package com.dralatix.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.snap.SnapMainFragmentActivity;

import java.util.ArrayList;

/**
 * The app's start: the splash, then My Events. The event chosen there opens here as the list of
 * its components (a tap starts one) over its rotating banner ads; Back returns to My Events.
 */
public class LauncherActivity extends QMActivity {

	private static final int REQUEST_SPLASH = 1;
	private static final int REQUEST_MY_EVENTS = 2;

	private ListView mComponentListView;
	private ImageView mBannerImageView;
	private RotatingBannerAds mBannerAds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		setupActivity();
		styleViews();
		// Only a fresh start runs the splash; when the activity is recreated from saved state, no
		// splash is started.
		if (savedInstanceState == null) {
			Intent splash = new Intent(this, SplashActivity.class);
			splash.putExtras(SplashActivity.getIntentBundle(true));
			startActivityForResult(splash, REQUEST_SPLASH);
		}
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mComponentListView = (ListView) findViewById(R.id.componentListView);
		mBannerImageView = (ImageView) findViewById(R.id.bannerImageView);
		mComponentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The rows are built from QMComponent.getComponents in the same order, so a tapped
				// position is also that component's index.
				QMCommon.launchComponent(LauncherActivity.this, QMComponent.getComponent(position));
			}
		});
	}

	@Override
	protected void styleViews() {
	}

	/** The open event's component titles and its banner ads. */
	@Override
	protected void bindContents() {
		ArrayList<String> titles = new ArrayList<String>();
		for (QMComponent component : QMComponent.getComponents()) {
			titles.add(component.getTitle());
		}
		mComponentListView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_generic_row, R.id.rowTextCenter, titles));
		// A new rotator is made on each bind; showMyEvents stops and drops the previous one before
		// My Events can lead to the next bind.
		mBannerAds = new RotatingBannerAds(this, mBannerImageView, new RotatingBannerAds.BannerAdCallback() {
			@Override
			public void onBannerAdClick(String bannerAdId, String webUrl, String title) {
			}

			@Override
			public void onBannerAdChange(String bannerAdId) {
			}

			@Override
			public String getOnBannerAdClickAnalyticsEvent() {
				return "HomeView";
			}
		});
		mBannerAds.startRotate();
	}

	@Override
	public boolean shouldReportAnalytics() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the splash returns, My Events comes next. From My Events, only an OK result
		// with APPLICATION_START_EVENT_CHOSEN set to true binds the event. A cancel, or a result
		// without a choice, finishes the launcher.
		if (requestCode == REQUEST_SPLASH) {
			showMyEvents();
		} else if (resultCode == RESULT_OK && data != null && data.getBooleanExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, false)) {
			bindContents();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		showMyEvents();
	}

	@Override
	protected void onDestroy() {
		// The rotator is null before the first event is bound and after showMyEvents has dropped
		// it.
		if (mBannerAds != null) {
			mBannerAds.stopRotate();
		}
		super.onDestroy();
	}

	/** My Events, which has no component of its own, titled with the app's name. */
	private void showMyEvents() {
		if (mBannerAds != null) {
			mBannerAds.stopRotate();
			mBannerAds = null;
		}
		Intent intent = new Intent(this, SnapMainFragmentActivity.class);
		intent.putExtra("activity_title", getString(R.string.app_name));
		startActivityForResult(intent, REQUEST_MY_EVENTS);
	}
}
