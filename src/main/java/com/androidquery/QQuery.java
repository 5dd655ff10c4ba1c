package com.androidquery;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * The app's AQuery: its chained calls return QQuery, and it adds the style sheet's text styles.
 */
public class QQuery extends AbstractAQuery<QQuery> {

    public QQuery(Context context) {
        super(context);
    }

    /** The current text view in the primary style: larger, bold, in the primary colour. */
    public QQuery textStylePrimary() {
        TextUtility.setTextStyle((TextView) view, QMDefaultStyleSheet.getDefaultTextSize() + 2,
                QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
        return this;
    }

    /** The current text view in the secondary style. */
    public QQuery textStyleSecondary() {
        TextUtility.setTextStyleSecondary((TextView) view);
        return this;
    }
}
