/*
 * Shows the announcements list: onCreate sets a basic layout, runs the base setup, adds the list
 * fragment only on first creation, and then calls styleViews, which is empty.
 */
package com.dralatix.conference.announcement;

import android.os.Bundle;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;

public class AnnouncementsFragmentActivity extends QMActionBarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment_activity_basic);
		setupActivity();
		// A recreated activity gets its list fragment back from the saved state.
		if (savedInstanceState == null) {
			bindContents();
		}
		styleViews();
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
		// A null argument leaves the fragment without arguments, because newInstance only sets
		// them when they are non-null.
		AnnouncementsListFragment frag = AnnouncementsListFragment.newInstance(null);
		getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
	}

}
