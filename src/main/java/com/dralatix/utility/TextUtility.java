package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;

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

    /**
     * Shows the text as a link in the colour; a tap opens the e-mail app for the address (mailto)
     * and tells the callback.
     */
    public static void setClickableEmailTextView(TextView textView, String text, final String email, int color,
            Context context, boolean underline, final TextUtilsCallback callback) {
        setLink(textView, text, color, underline, context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)),
                new Runnable() {
                    @Override
                    public void run() {
                        callback.emailClicked(email);
                    }
                });
    }

    /**
     * Shows the text as a link in the colour; a tap opens the dialler with the number (tel), or
     * calls it when callDirectly is set, and tells the callback.
     */
    public static void setClickablePhoneNumberTextView(TextView textView, String text, final String phoneNumber, int color,
            Context context, boolean underline, boolean callDirectly, final TextUtilsCallback callback) {
        setLink(textView, text, color, underline, context,
                new Intent(callDirectly ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)),
                new Runnable() {
                    @Override
                    public void run() {
                        callback.phoneClicked(phoneNumber);
                    }
                });
    }

    private static void setLink(TextView textView, String text, final int color, final boolean underline,
            final Context context, final Intent intent, final Runnable tapped) {
        SpannableString link = new SpannableString(text);
        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(intent);
                tapped.run();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
                paint.setUnderlineText(underline);
            }
        }, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(link);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The string resource's text; throws Resources.NotFoundException for an unknown id. */
    public static String getTextFromResource(Context context, int resId) throws Resources.NotFoundException {
        return context.getString(resId);
    }

    /** Sets the view's text and shows the view; a missing view is left alone. */
    public static void setText(android.widget.TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /** The size in sp. */
    public static void setTextSize(TextView textView, float size) {
        if (textView != null) {
            textView.setTextSize(size);
        }
    }

    /** Shows the text's HTML markup styled; null shows nothing. */
    public static void setHtmlTextInTextView(TextView textView, String html) {
        if (textView != null) {
            textView.setText(html == null ? "" : Html.fromHtml(html));
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(int visibility, View... views) {
        for (View view : views) {
            setViewVisibility(view, visibility);
        }
    }

    /** As setViewVisibility, for the text and image views of a row. */
    public static void setTextVisibility(View view, int visibility) {
        setViewVisibility(view, visibility);
    }

    /** The gravity (android.view.Gravity) of the view's text. */
    public static void setTextGravity(TextView textView, int gravity) {
        textView.setGravity(gravity);
    }

    /** True for null, "" and blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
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

    /** Size (sp), colour and typeface style (Typeface.NORMAL, BOLD...) of a text view. */
    public static void setTextStyle(TextView textView, float size, int color, int style) {
        textView.setTextSize(size);
        textView.setTextColor(color);
        textView.setTypeface(Typeface.defaultFromStyle(style));
    }

    /** The style sheet's secondary text: default size, secondary colour, normal. */
    public static void setTextStyleSecondary(TextView textView) {
        setTextStyle(textView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
    }

    /** A section header (a text view): the key's localized text, else the default, in the given style. */
    public static void setLocalizedSectionHeaderView(View header, L key, String defaultText, int color, float size,
            int style) {
        TextView textView = (TextView) header;
        textView.setText(L.getString(key, defaultText));
        setTextStyle(textView, size, color, style);
    }
}
