package com.dralatix.utility;

import android.content.Context;
import android.util.TypedValue;

public class ViewUtility {

    /** Converts density-independent pixels to pixels on this device's screen. */
    public static float convertDipToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
