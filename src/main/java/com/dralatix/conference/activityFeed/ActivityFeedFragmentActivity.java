/*
 * Hosts the activity feed as a single list fragment that takes this component's index and name as
 * arguments. The progress window feature is requested before setContentView, as Android requires.
 * The fragment is added only on a fresh start, since a recreated activity restores it.
 */
package com.dralatix.conference.activityFeed;

import android.os.Bundle;
import android.view.Window;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;

public class ActivityFeedFragmentActivity extends QMActionBarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_PROGRESS);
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
        Bundle bundle = new Bundle();
        // The component index and name go to the fragment as arguments, so it can load this
        // component's settings.
        bundle.putInt("component_index", qComponent.getComponentIndex());
        bundle.putString("component_name", qComponent.getName());
        ActivityFeedListFragment frag = ActivityFeedListFragment.newInstance(bundle);

        // Add Fragment to Activity container
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content, frag)
                .commit();
    }

    @Override
    public boolean shouldReportAnalytics() {
        return false;
    }
}
