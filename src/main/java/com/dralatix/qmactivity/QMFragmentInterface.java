package com.dralatix.qmactivity;

import android.support.v4.app.DialogFragment;

/**
 * What a QM screen's fragments and dialogs ask of the activity that hosts them.
 */
public interface QMFragmentInterface {

	void runOnActivityUiThread(Runnable runnable);

	void launchDialog(DialogFragment dialogFrag, String tag);

	void popBackStack(String stack, int inclusive);

	void setActivityTitle(String title);

	void setActivitySubTitle(String subtitle);

	/** Progress from 0 to 100 in the window's progress bar. */
	void setProgressBarStatus(int progress);

	void setLoadingProgressBarVisible(boolean isVisible);

	boolean isLoadingProgressBarVisible();

	void invalidateActivityOptionsMenu();

	/** Closes the screen, back to the one before it. */
	void requestReturnToPreviousState();
}
