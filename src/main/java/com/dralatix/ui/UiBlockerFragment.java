package com.dralatix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.multievent.insperity2014.R;

/**
 * Covers a container with a message and a progress bar, taking every touch, while the app works.
 * It goes on the back stack, so popping an earlier entry removes it too.
 */
public class UiBlockerFragment extends Fragment {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_INDETERMINATE = "indeterminate";

    private ProgressBar mProgressBar;
    private int mProgress = 0;

    public static UiBlockerFragment block(FragmentManager fragmentManager, int containerId, boolean indeterminate, String message) {
        UiBlockerFragment fragment = new UiBlockerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_INDETERMINATE, indeterminate);
        fragment.setArguments(args);
        fragmentManager.beginTransaction().add(containerId, fragment).addToBackStack(null).commit();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_blocker, container, false);
        ((TextView) view.findViewById(R.id.blockerMessage)).setText(getArguments().getString(ARG_MESSAGE));
        mProgressBar = (ProgressBar) view.findViewById(R.id.blockerProgressBar);
        mProgressBar.setIndeterminate(getArguments().getBoolean(ARG_INDETERMINATE));
        mProgressBar.setProgress(mProgress);
        return view;
    }

    /** Shows the percentage done; one given before the view exists shows once it does. */
    public void updateProgress(int percent) {
        mProgress = percent;
        if (mProgressBar != null) {
            mProgressBar.setProgress(percent);
        }
    }
}
