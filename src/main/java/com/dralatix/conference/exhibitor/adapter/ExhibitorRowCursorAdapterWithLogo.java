/*
 * Adapter of the exhibitor list with logos: bindContents fills the company and booth and loads the
 * logo from the record's logoUrl. The logo goes through the one AQuery the constructor makes.
 * styleContents then colours the text views that bindContents just found.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.utility.TextUtility;

/**
 * Binds one exhibitor per cursor row: logo, company and booth number.
 */
public class ExhibitorRowCursorAdapterWithLogo extends QMCursorAdapter {

    private ImageView mLogo;
    private TextView mCompany;
    private TextView mBooth;
    protected AQuery aq;

    /** flags as CursorAdapter takes them: FLAG_AUTO_REQUERY (1) asks for auto-requery. */
    public ExhibitorRowCursorAdapterWithLogo(Context context, Cursor c, int rowLayout, int flags) {
        // Only the FLAG_AUTO_REQUERY bit counts. FLAG_AUTO_REQUERY |
        // FLAG_REGISTER_CONTENT_OBSERVER is 3, and 3 & 1 = 1 turns auto-requery on.
        // FLAG_REGISTER_CONTENT_OBSERVER alone is 2, and 2 & 1 = 0 turns it off. Check marks
        // always stay hidden.
        super(context, c, rowLayout, (flags & CursorAdapter.FLAG_AUTO_REQUERY) != 0, false);
        aq = new AQuery(context);
    }

    @Override
    protected void bindContents(View v, Context context, Cursor cursor) {
        Exhibitor exhibitor = new Exhibitor(cursor, cursor.getPosition());
        mLogo = (ImageView) v.findViewById(R.id.exhibitorRowLogo);
        mCompany = (TextView) v.findViewById(R.id.exhibitorRowCompany);
        mBooth = (TextView) v.findViewById(R.id.exhibitorRowBooth);
        TextUtility.setText(mCompany, exhibitor.getString("company"));
        TextUtility.setText(mBooth, exhibitor.getString("boothNumber"));
        // AQuery loads the URL into the logo view with its memory and file caches on, no target
        // width and no fallback image.
        aq.id(mLogo).image(exhibitor.getString("logoUrl"), true, true, 0, 0);
    }

    @Override
    protected void styleContents() {
        TextUtility.setTextColor(mCompany, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextColor(mBooth, QMDefaultStyleSheet.getSecondaryColor());
    }
}
