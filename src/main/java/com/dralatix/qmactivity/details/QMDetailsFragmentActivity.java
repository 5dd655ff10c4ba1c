package com.dralatix.qmactivity.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;

/**
 * The detail-fragment host: shows, one under the other, the fragments configured for the detail
 * key it was launched with, each with the launch extras as its arguments. A list part with no
 * content for those extras is left out.
 */
public class QMDetailsFragmentActivity extends QMActionBarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_fragment_activity);
        // A re-created activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            addDetailFragments();
        }
    }

    protected void addDetailFragments() {
        Bundle extras = getIntent().getExtras();
        String key = extras.getString(QMBundleKeys.DETAIL_COMPONENT_KEY);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (String className : getDetailComponent(key).getFragmentClassNames()) {
            Fragment fragment = Fragment.instantiate(this, className, extras);
            if (fragment instanceof QMDetailsListPartialFragment
                    && !((QMDetailsListPartialFragment) fragment).hasContentToShow(extras)) {
                continue;
            }
            ft.add(R.id.detailsFragmentContainer, fragment, className);
        }
        ft.commit();
    }

    /** The fragments bind their own contents. */
    @Override
    protected void bindContents() {
    }

    @Override
    protected void styleViews() {
    }
}
