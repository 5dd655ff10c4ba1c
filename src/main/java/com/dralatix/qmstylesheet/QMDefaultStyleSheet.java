/*
 * Static getters return the app's fixed bar and text colours, text sizes in sp and a light
 * typeface; there is no state, so they can be called in any order and each call computes its value
 * anew.
 */
package com.dralatix.qmstylesheet;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * The app's one style: bar and text colours, text sizes (in sp) and the light typeface.
 */
public class QMDefaultStyleSheet {

	public static int getBarTintColor() {
		return Color.rgb(0x1F, 0x4E, 0x79);
	}

	public static int getPrimaryColor() {
		return Color.rgb(0x22, 0x22, 0x22);
	}

	public static int getSecondaryColor() {
		return Color.rgb(0x66, 0x66, 0x66);
	}

	public static int getRowHeaderTextColor() {
		return Color.WHITE;
	}

	public static float getDefaultTextSize() {
		return 14f;
	}

	/**
	 * At 12sp the card time is the smallest of the sizes here.
	 */
	public static float getCardTimeTextSize() {
		return 12f;
	}

	public static float getCardTitleTextSize() {
		return 16f;
	}

	/**
	 * Same size as the default text.
	 */
	public static float getCardSecondaryTextSize() {
		return 14f;
	}

	public static Typeface getSansSerifLightTypeface() {
		return Typeface.create("sans-serif-light", Typeface.NORMAL);
	}
}
