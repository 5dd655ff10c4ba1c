package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the QM fragments: inflates getFragmentLayout() into mView, styles and binds it once the
 * activity is created, and reaches the QM activity that hosts it.
 */
public abstract class QMFragment extends Fragment {

	protected View mView;
	protected Context mContext;
	protected QMFragmentInterface mQMFragmentInterface;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		if (activity instanceof QMFragmentInterface) {
			mQMFragmentInterface = (QMFragmentInterface) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(getFragmentLayout(), container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		styleViews();
		bindContents();
	}

	/** Asks the host to build its options menu again. */
	public void invalidateOptionsMenu() {
		if (mQMFragmentInterface != null) {
			mQMFragmentInterface.invalidateActivityOptionsMenu();
		}
	}

	/** Shows or hides the host's loading indicator; may be called from any thread. */
	public void setLoadingProgressBarVisible(boolean visible) {
		if (mQMFragmentInterface != null) {
			mQMFragmentInterface.setLoadingProgressBarVisible(visible);
		}
	}

	protected abstract int getFragmentLayout();

	protected abstract void styleViews();

	protected abstract void bindContents();

	public abstract void refresh();
}
