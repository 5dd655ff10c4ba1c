/*
 * Adapter of the document list: for each row, QMCursorAdapter has bindContents find the title and
 * description views and fill them from a Document read at the cursor's current position.
 * styleContents then colours those same views.
 */
package com.dralatix.conference.document.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Document;
import com.dralatix.utility.TextUtility;

/**
 * Binds one document per cursor row: title and description.
 */
public class DocumentRowCursorAdapter extends QMCursorAdapter {

    private TextView mTitle;
    private TextView mDescription;

    public DocumentRowCursorAdapter(Context context, Cursor c, int rowLayout, ListView listView) {
        // Auto-requery is always on and check marks are always hidden; the caller cannot choose
        // either.
        super(context, c, rowLayout, true, false);
    }

    @Override
    protected void bindContents(View v, Context context, Cursor cursor) {
        // The cursor's position is the row being bound, so the Document reads that row.
        Document document = new Document(cursor, cursor.getPosition());
        mTitle = (TextView) v.findViewById(R.id.documentRowTitle);
        mDescription = (TextView) v.findViewById(R.id.documentRowDescription);
        TextUtility.setText(mTitle, document.getString("title"));
        TextUtility.setText(mDescription, document.getString("description"));
    }

    @Override
    protected void styleContents() {
        TextUtility.setTextColor(mTitle, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextColor(mDescription, QMDefaultStyleSheet.getSecondaryColor());
    }
}
