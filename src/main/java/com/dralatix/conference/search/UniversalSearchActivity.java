/*
 * Runs a full search on every change in the search box. bindContents empties the shared mResults
 * list, and addMatches then queries each Search table in enum order, appending one record per
 * matching row; the adapter, built over that same list, is then told to redraw. A tap reads
 * mResults at the tapped position and opens that record's detail screen, passing its row id as
 * "ID".
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.conference.search.adapter.UniversalSearchHeaderRowAdapter;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.activerecord.Database.TABLES_INFO.TABLES;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.quickstart.model.Track;

import java.util.ArrayList;

/**
 * The universal search (detail key "UniversalSearch"): a search box over a list. The text typed
 * finds the published, active events, speakers, attendees, exhibitors, documents, tracks and
 * sponsors whose title, name or company holds it, listed by type under one header per type. A tap
 * on a record opens the detail screen of its type, "&lt;Type&gt;Details", where one is configured.
 */
public class UniversalSearchActivity extends QMActionBarFragmentActivity {

    /**
     * An SQL expression for the full name, so "n L" matches an attendee whose first name is "Ann"
     * and last name is "Lee".
     */
    private static final String NAME = "firstName || ' ' || lastName";

    /** The tables searched, in list order, each with its order and the columns the text may be in. */
    private enum Search {
        EVENTS(TABLES.Events, "eventDate, startTime", "title"),
        SPEAKERS(TABLES.Speakers, "lastName, firstName", NAME, "company"),
        ATTENDEES(TABLES.Attendees, "lastName, firstName", NAME, "company"),
        EXHIBITORS(TABLES.Exhibitors, "company", "company"),
        DOCUMENTS(TABLES.Documents, "title", "title"),
        TRACKS(TABLES.Tracks, "title", "title"),
        SPONSORS(TABLES.Sponsors, "company", "company");

        final TABLES table;
        final String orderBy;
        final String[] columns;

        Search(TABLES table, String orderBy, String... columns) {
            this.table = table;
            this.orderBy = orderBy;
            this.columns = columns;
        }
    }

    private EditText mSearchText;
    private final ArrayList<ActiveRecord> mResults = new ArrayList<ActiveRecord>();
    private UniversalSearchHeaderRowAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.universal_search);

        ListView listView = (ListView) findViewById(R.id.listView);
        // The adapter is handed mResults itself; bindContents refills that list and then calls
        // notifyDataSetChanged.
        mAdapter = new UniversalSearchHeaderRowAdapter(this, R.layout.universal_search_row,
                R.layout.universal_search_row, mResults, true, ActiveRecord.class, listView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActiveRecord record = mResults.get(position);
                Bundle bundle = new Bundle();
                bundle.putLong("ID", record.getId());
                // A Speaker record, for example, opens the "SpeakerDetails" screen with the
                // bundle's ID set to its row id.
                launchDetailsActivity(bundle, record.getClass().getSimpleName() + "Details");
            }
        });

        mSearchText = (EditText) findViewById(R.id.searchEditText);
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns every table's query from scratch.
                bindContents();
            }
        });
    }

    /** Lists the records that hold the search text; no text lists nothing. */
    @Override
    protected void bindContents() {
        mResults.clear();
        // The text is trimmed, so text of only spaces counts as empty and clears the list.
        String text = mSearchText.getText().toString().trim();
        if (text.length() > 0) {
            for (Search search : Search.values()) {
                // Typing "ann" gives the pattern "%ann%", which matches "ann" anywhere in a
                // column. SQLite's LIKE ignores ASCII case, so "Anne" matches too.
                addMatches(search, "%" + text + "%");
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void addMatches(Search search, String pattern) {
        StringBuilder holds = new StringBuilder();
        String[] args = new String[search.columns.length];
        for (int i = 0; i < args.length; i++) {
            // Joins one "LIKE ?" per column with OR, each with its own argument. For SPEAKERS this
            // gives "firstName || ' ' || lastName LIKE ? OR company LIKE ?", with both arguments
            // "%ann%".
            holds.append(i == 0 ? "" : " OR ").append(search.columns[i]).append(" LIKE ?");
            args[i] = pattern;
        }
        // The typed text goes in only as bound arguments. Only published, active rows are
        // searched, sorted by the table's orderBy.
        Cursor cursor = Database.getDatabase().rawQuery("SELECT * FROM " + search.table
                + " WHERE publish = 1 AND qmActive = 1 AND (" + holds + ") ORDER BY "
                + search.orderBy, args);
        // The records read this cursor; it is replaced by the next search's and closed with the screen.
        manageCursor(cursor, search.name());
        // One record per row, each read at its cursor position; a table with no match adds
        // nothing.
        for (int position = 0; position < cursor.getCount(); position++) {
            mResults.add(newRecord(search, cursor, position));
        }
    }

    private static ActiveRecord newRecord(Search search, Cursor cursor, int position) {
        // SPONSORS falls to the default branch, so any Search constant without its own case here
        // would be read as a Sponsor.
        switch (search) {
        case EVENTS:
            return new Event(cursor, position);
        case SPEAKERS:
            return new Speaker(cursor, position);
        case ATTENDEES:
            return new Attendee(cursor, position);
        case EXHIBITORS:
            return new Exhibitor(cursor, position);
        case DOCUMENTS:
            return new Document(cursor, position);
        case TRACKS:
            return new Track(cursor, position);
        default:
            return new Sponsor(cursor, position);
        }
    }

    @Override
    protected void styleViews() {
    }
}
