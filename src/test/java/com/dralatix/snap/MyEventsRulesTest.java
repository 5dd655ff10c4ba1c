/*
 * Checks rules that lie below the screens. MySnapEvent.getMySnapEventAndHeaders puts a header
 * string before each new value of a column in the user's events, and SnapEventHeaderAdapter
 * renders those headers as hidden, disabled rows. For event rows, the adapter takes a download
 * progress from a per-event function and reports action-button taps with the row's id.
 * IntentIntegrator.parseActivityResult reads a scan only for the scan's request code.
 */
package com.dralatix.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.testutil.TestEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyEventsRulesTest {

    @Test
    public void theListPutsAHeaderBeforeEachNewValueAndRowsShowTheirProgress() throws Exception {
        // Only a1 exists when the UPDATE runs, so a1 gets pin p; the two events inserted after it
        // share pin x.
        TestEvent.create("a1");
        TestEvent.execSnap("UPDATE snapevents SET pin = 'p'");
        TestEvent.execSnap("INSERT INTO snapevents (appId, name, pin, isMine) VALUES ('b1', 'b1', 'x', 1), ('c1', 'c1', 'x', 1)");
        Cursor cursor = MySnapEvent.getMySnapEvents();
        // With pins p, x and x, the list is header p, a1, header x, b1, c1: five entries, with the
        // headers at 0 and 2.
        ArrayList<Object> list = MySnapEvent.getMySnapEventAndHeaders(cursor, "pin", 0);
        assertEquals(5, list.size());
        assertEquals("p", list.get(0));
        assertEquals("x", list.get(2));
        // A column the cursor lacks is reported with NoSuchFieldException rather than an empty
        // list.
        try {
            MySnapEvent.getMySnapEventAndHeaders(cursor, "nothing", 0);
            fail();
        } catch (NoSuchFieldException expected) {
        }
        // A one-element array, so that the click lambda can write the id it is given.
        final long[] clicked = { 0 };
        Context context = RuntimeEnvironment.getApplication();
        // The progress function gives 40 for b1 and -2 for every other event, which selects the
        // two row forms checked below.
        SnapEventHeaderAdapter adapter = new SnapEventHeaderAdapter(context, R.layout.snap_row, list, true, SnapEvent.class,
                appId -> appId.equals("b1") ? 40 : -2, null, true, rowId -> clicked[0] = rowId);
        ListView parent = new ListView(context);
        // Position 2 is header x: its event layout is hidden and it is disabled, so it cannot be
        // tapped as an event.
        View header = adapter.getView(2, null, parent);
        assertEquals(View.GONE, header.findViewById(R.id.rowRelativeLayout).getVisibility());
        assertFalse(adapter.isEnabled(2));
        View row = adapter.getView(3, null, parent);
        assertEquals("Downloading 40%", ((TextView) row.findViewById(R.id.rowTextBottom)).getText().toString());
        assertEquals(40, ((ProgressBar) row.findViewById(R.id.rowProgressBar)).getProgress());
        // The action button must hand the listener the id of that row's SnapEvent.
        row.findViewById(R.id.rowActionButton).performClick();
        assertEquals(((SnapEvent) list.get(3)).getId(), clicked[0]);
        // Row 4 is c1, whose -2 gives plain "Downloading" with the progress bar gone.
        row = adapter.getView(4, null, parent);
        assertEquals("Downloading", ((TextView) row.findViewById(R.id.rowTextBottom)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.rowProgressBar).getVisibility());
    }

    @Test
    public void aScanResultIsOnlyReadForTheScanRequest() {
        // Request code 1 is not the scan's, so nothing is read; 49374 is accepted, and a cancelled
        // result gives a result with no contents.
        Intent data = new Intent().putExtra(IntentIntegrator.EXTRA_RESULT, "code");
        assertNull(IntentIntegrator.parseActivityResult(1, Activity.RESULT_OK, data));
        assertNull(IntentIntegrator.parseActivityResult(49374, Activity.RESULT_CANCELED, data).getContents());
        assertEquals("code", IntentIntegrator.parseActivityResult(49374, Activity.RESULT_OK, data).getContents());
    }
}
