package com.dralatix.qmactivity;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens the detail screens configured under a detail-component key; an unknown key opens nothing.
 */
public interface QMComponentLauncher {

	void launchDetailsActivity(Bundle bundle, String qDetailComponentKey);

	/** As above, the arguments added to the intent as flags. */
	void launchDetailsActivity(Bundle bundle, String qDetailComponentKey, int... arguments);

	void launchDetailsActivityForResult(Context context, Bundle bundle, String qDetailComponentKey, int requestCode);
}
