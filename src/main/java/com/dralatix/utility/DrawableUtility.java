package com.dralatix.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableUtility {

    /**
     * The app drawable with the given resource name, or the fallback resource when there is none.
     */
    public static Drawable getDrawable(Context context, String name, int fallbackResId) {
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resId != 0 ? resId : fallbackResId);
    }
}
