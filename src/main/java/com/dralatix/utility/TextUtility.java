package com.dralatix.utility;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Text utilities for the screens.
 */
public class TextUtility {

    /** What a screen does when a link in a text is tapped. */
    public interface TextUtilsCallback {
        void emailClicked(String email);

        void phoneClicked(String phone);

        void urlClicked(String url);
    }

    /** The string resource's text; throws Resources.NotFoundException for an unknown id. */
    public static String getTextFromResource(Context context, int resId) throws Resources.NotFoundException {
        return context.getString(resId);
    }

    /** Sets the view's text; a missing view is left alone. */
    public static void setText(android.widget.TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * An address on up to three lines: address; city, state and zip code; country. State and zip
     * code come with ", " in front; parts that are empty (or "null") are left out.
     */
    public static String formatAddress(String address, String city, String state, String zipCode, String country) {
        StringBuilder cityLine = new StringBuilder();
        for (String part : new String[] { city, state, zipCode }) {
            if (!isBlankPart(part)) {
                cityLine.append(part);
            }
        }
        String middle = cityLine.toString().replaceFirst("^, ", "");
        StringBuilder text = new StringBuilder();
        for (String line : new String[] { address, middle, country }) {
            if (!isBlankPart(line)) {
                text.append(text.length() > 0 ? "\n" : "").append(line.trim());
            }
        }
        return text.toString();
    }

    private static boolean isBlankPart(String part) {
        if (part == null) {
            return true;
        }
        String value = part.replaceFirst("^, ", "").trim();
        return TextUtils.isEmpty(value) || value.equals("null");
    }
}
