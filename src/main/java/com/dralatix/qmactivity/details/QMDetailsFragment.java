package com.dralatix.qmactivity.details;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.qmactivity.QMComponentLauncher;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Base of the fragments that show one record on a detail screen. onCreateView only inflates
 * getFragmentLayout() into mView; subclasses then find, bind and style their views.
 */
public abstract class QMDetailsFragment extends Fragment {

    protected Context mContext;
    protected ActiveRecord mDetailObject;
    protected View mView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getFragmentLayout(), container, false);
        return mView;
    }

    protected void setupFragment(View view) {
    }

    protected void bindContents() {
    }

    protected abstract void styleViews();

    protected abstract int getFragmentLayout();

    /** Opens the detail screen configured under the key, through the hosting activity. */
    public void launchDetailsActivity(Bundle bundle, String qDetailComponentKey) {
        ((QMComponentLauncher) getActivity()).launchDetailsActivity(bundle, qDetailComponentKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDetailObject != null) {
            mDetailObject.invalidate();
        }
    }
}
