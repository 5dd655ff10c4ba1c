/*
 * Hosts MyFavouritesFragment in the generic fragment layout. It passes the activity's intent
 * extras on as the fragment's arguments, which is where the fragment reads FavouriteType.
 */
package com.dralatix.conference.myFavourites;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;

public class MyFavouritesFragmentActivity extends QMActionBarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.generic_fragment);
        setupActivity();
        // A recreated activity gets its fragment back from the saved state.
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
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        MyFavouritesFragment favouritesFragment = new MyFavouritesFragment();
        favouritesFragment.setArguments(getIntent().getExtras());
        // The container comes from the layout set in onCreate, so bindContents must run after
        // setContentView.
        fTransaction.add(R.id.genericListFragment, favouritesFragment);
        fTransaction.commit();
    }

    @Override
    protected void launchSearchView() {

    }

    @Override
    public void refresh() {

    }
}
