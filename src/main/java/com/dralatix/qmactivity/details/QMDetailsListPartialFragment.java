package com.dralatix.qmactivity.details;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * A detail fragment listing the rows of mCursor as a part of the detail screen. The host leaves
 * the part out when hasContentToShow is false.
 */
public abstract class QMDetailsListPartialFragment extends QMDetailsFragment {

    protected Cursor mCursor;

    /** Subclasses rebuild their rows here; the cursor of the last rows is closed first. */
    public void refresh() {
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /** Whether the part has rows to show for the record the bundle names. */
    public abstract boolean hasContentToShow(Bundle bundle);

    /** A tap opens the detail key with the record's row id as "ID". */
    protected View.OnClickListener getItemClickListener(ActiveRecord record, final String detailKey) {
        final long rowId = record.getId();
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("ID", rowId);
                launchDetailsActivity(bundle, detailKey);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
        }
    }
}
