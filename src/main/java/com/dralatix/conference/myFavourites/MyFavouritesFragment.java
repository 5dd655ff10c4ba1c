/*
 * Lists the user's saved favourites of one kind (exhibitors, documents or attendees) and can email
 * them. onCreate reads the "FavouriteType" argument and matches it against table object names to
 * set type and the details screen name. Every later switch branches on type: row layout, loader
 * query, adapter, empty-state text and export. A value that matches no table takes the exhibitor
 * branches. When loading finishes, the loader helper's adapter is installed with empty-state text,
 * and the options menu shows export only while that adapter has rows.
 */
package com.dralatix.conference.myFavourites;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.document.adapter.DocumentRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.utility.ActivityUtility;

public class MyFavouritesFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {

    /**
     * Private tags compared only against type, so their values need only differ from each other
     * and from the initial field value.
     */
    private static final int EXHIBITOR_OBJECT_TYPE = 123;
    private static final int DOCUMENT_OBJECT_TYPE = 124;
    private static final int ATTENDEE_OBJECT_TYPE = 125;
    /**
     * Set from this fragment's arguments. It starts at 0, which falls into the exhibitor default
     * branches.
     */
    private int type;
    /**
     * Raw favourite type string; it filters the favourites query and is matched case-insensitively
     * in determineObjectType.
     */
    private String objectType;
    /**
     * Details screen name passed to launchDetailsActivity on a row click; it stays null when
     * objectType matches no table.
     */
    private String objectTypeDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs arguments carrying FavouriteType, because determineObjectType calls
        // equalsIgnoreCase on this value.
        objectType = getArguments().getString("FavouriteType");
        // Must run before anything switches on type, since the layout, query, adapter and texts
        // all depend on it.
        determineObjectType();
        // Without this the menu callbacks below are not called, and the export item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected int getRowLayout() {
        int layout = R.layout.exhibitor_row_with_logo;
        // createListAdapter passes this layout to every adapter it builds, so each type's row
        // layout must match its adapter.
        switch(type) {
            case DOCUMENT_OBJECT_TYPE:
                layout = R.layout.documents_row;
                break;

            case ATTENDEE_OBJECT_TYPE:
                layout = R.layout.attendees_row_1;
                break;

            case EXHIBITOR_OBJECT_TYPE:
                layout = R.layout.exhibitor_row_with_logo;
                break;

            default:
                layout = R.layout.exhibitor_row_with_logo;
                break;
        }

        return layout;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // @formatter:off
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // The clicked row's adapter id is handed over under "ID" so the details screen can
                // load that record.
                args.putLong("ID", id);
                launchDetailsActivity(args, objectTypeDetails);
            }
        };
        // @formatter:on
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_favorites, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null if the inflated menu has no export entry, so the visibility update
        // is skipped.
        MenuItem exportItem = menu.findItem(R.id.export);
        if(exportItem != null) {
            BaseAdapter adapter = mLoaderHelper.getAdapter();
            // The menu is prepared before it is shown, so export is hidden whenever the list is
            // missing or has no rows.
            if(adapter != null && !adapter.isEmpty()) {
                exportItem.setVisible(true);
            }else {
                exportItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for export; any other item reports whatever the superclass returns.
        boolean handledOption = true;
        switch(item.getItemId()) {
            case R.id.export:
                exportMyFavourites();
                break;
            default:
                handledOption = super.onOptionsItemSelected(item);
                break;
        }

        return handledOption;

    }

    @Override
    public Cursor getLoaderContents() {
        Cursor cursor;

        // Each branch fetches favourites of objectType from its own table, followed by per-table
        // column names: title for documents, lastName and firstName for attendees, company for
        // exhibitors. The default branch uses the exhibitor table but still filters by objectType.
        switch(type){
            case DOCUMENT_OBJECT_TYPE:
                cursor = MyFavourite.getFavouritesWithTable(objectType, Database.TABLES_INFO.TABLES.Documents.toString(), "title");
                break;

            case ATTENDEE_OBJECT_TYPE:
                cursor = MyFavourite.getFavouritesWithTable(objectType, Database.TABLES_INFO.TABLES.Attendees.toString(), "lastName", "firstName");
                break;

            case EXHIBITOR_OBJECT_TYPE:
                cursor = MyFavourite.getFavouritesWithTable(objectType, Database.TABLES_INFO.TABLES.Exhibitors.toString(), "company");
                break;

            default:
                cursor = MyFavourite.getFavouritesWithTable(objectType, Database.TABLES_INFO.TABLES.Exhibitors.toString(), "company");
                break;
        }

        return cursor;
    }

    @Override
    protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() 
    {
        return new CursorLoaderHelperImpl();
    }

    @Override
    protected void onLoaderFinish(Cursor cursor) {
        // Builds the empty-list heading and subtext from localized templates, with string-resource
        // fallbacks. The heading is formatted with the "My …" component title and the subtext with
        // the parent component's title.
        String message = "";
        String subText = "";
        String componentTitle = "";
        String parentTitle = "";

        switch(type){
            case DOCUMENT_OBJECT_TYPE:
                message = L.getString(mContext, L.LABEL_EMPTY_MY_DOCUMENT_TITLE, R.string.MyComponent_emptyMessage);
                subText = L.getString(mContext, L.LABEL_EMPTY_MY_BRIEFCASE_MESSAGE, R.string.MyDocument_emptySubText);
                // This lookup has no null check, so the "My Documents" component must be
                // configured; the same holds for the other "My …" lookups.
                componentTitle = QMComponent.getComponentByName("My Documents").getTitle();
                QMComponent docComp = QMComponent.getComponentByName("Documents");
                // A missing parent component falls back to the literal name, so the subtext still
                // reads sensibly.
                parentTitle = docComp == null ? "Documents" : docComp.getTitle();
                // Document and attendee lists share the briefcase background; both exhibitor
                // branches use bg_my_exhibitors.
                setListAdapter(mLoaderHelper.getAdapter(), R.drawable.bg_briefcase, L.format(message, componentTitle), L.format(subText, parentTitle));
                break;

            case ATTENDEE_OBJECT_TYPE:
                message = L.getString(mContext, L.ALERT_MY_COMPONENT_EMPTY_MESSAGE, R.string.MyComponent_emptyMessage);
                subText = L.getString(mContext, L.ALERT_MY_COMPONENT_EMPTY_SUBTEXT, R.string.MyComponent_emptySubText);
                componentTitle = QMComponent.getComponentByName("My Attendee").getTitle();
                QMComponent attendeesComp = QMComponent.getComponentByName("Attendees");
                parentTitle = attendeesComp == null ? "Attendees" : attendeesComp.getTitle();
                setListAdapter(mLoaderHelper.getAdapter(), R.drawable.bg_briefcase, L.format(message, componentTitle), L.format(subText, parentTitle));
                break;

            case EXHIBITOR_OBJECT_TYPE:
                message = L.getString(mContext, L.LABEL_EMPTY_MY_EXHIBITORS_TITLE, R.string.MyComponent_emptyMessage);
                subText = L.getString(mContext, L.LABEL_EMPTY_MY_EXHIBITORS_MESSAGE, R.string.LABEL_EMPTY_MY_EXHIBITORS_MESSAGE);
                componentTitle = QMComponent.getComponentByName("My Exhibitors").getTitle();
                // Looks up the Exhibitors component twice: once to test for null, then to read its
                // title.
                parentTitle = QMComponent.getComponentByName("Exhibitors") == null ? "Exhibitors" : QMComponent.getComponentByName("Exhibitors").getTitle();
                setListAdapter(mLoaderHelper.getAdapter(), R.drawable.bg_my_exhibitors, L.format(message, componentTitle), L.format(subText, parentTitle));
                break;

            default:
                message = L.getString(mContext, L.LABEL_EMPTY_MY_EXHIBITORS_TITLE, R.string.MyComponent_emptyMessage);
                subText = L.getString(mContext, L.LABEL_EMPTY_MY_EXHIBITORS_MESSAGE, R.string.LABEL_EMPTY_MY_EXHIBITORS_MESSAGE);
                // Unlike the exhibitor branch, the heading here uses the Exhibitors component
                // title and calls getTitle on it without a null check.
                componentTitle = QMComponent.getComponentByName("Exhibitors").getTitle();
                parentTitle = QMComponent.getComponentByName("Exhibitors") == null ? "Exhibitors" : QMComponent.getComponentByName("Exhibitors").getTitle();
                setListAdapter(mLoaderHelper.getAdapter(), R.drawable.bg_my_exhibitors, L.format(message, componentTitle), L.format(subText, parentTitle));
                break;
        }
        // Re-attached after each load, once the adapter is set, so clicks open details for the
        // current rows.
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    protected QMCursorAdapter createListAdapter(Cursor cursor) {
        QMCursorAdapter adapter;

        // The document and attendee adapters receive the list view, while the exhibitor adapter
        // receives CursorAdapter.FLAG_AUTO_REQUERY instead.
        switch(type){
            case DOCUMENT_OBJECT_TYPE:
                adapter = new DocumentRowCursorAdapter(mContext, cursor, getRowLayout(), mListView);
                break;

            case ATTENDEE_OBJECT_TYPE:
                adapter = new AttendeeRowCursorAdapter(mContext, cursor, getRowLayout(), mListView, true, true);
                break;

            case EXHIBITOR_OBJECT_TYPE:
                adapter = new ExhibitorRowCursorAdapterWithLogo(mContext, cursor, getRowLayout(), CursorAdapter.FLAG_AUTO_REQUERY);
                break;

            default:
                adapter = new ExhibitorRowCursorAdapterWithLogo(mContext, cursor, getRowLayout(), CursorAdapter.FLAG_AUTO_REQUERY);
                break;
        }

        return adapter;
    }

    /**
     * The first case-insensitive match wins. With no match, type keeps its initial value and
     * objectTypeDetails stays null.
     */
    protected void determineObjectType() {
        if(objectType.equalsIgnoreCase(Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())){
            objectTypeDetails = "ExhibitorDetails";
            this.type = EXHIBITOR_OBJECT_TYPE;
        }else if(objectType.equalsIgnoreCase(Database.TABLES_INFO.TABLES.Documents.getObjectName())){
            objectTypeDetails = "DocumentDetails";
            this.type = DOCUMENT_OBJECT_TYPE;
        }else if(objectType.equalsIgnoreCase(Database.TABLES_INFO.TABLES.Attendees.getObjectName())){
            objectTypeDetails = "AttendeeDetails";
            this.type = ATTENDEE_OBJECT_TYPE;
        }
    }
    /**
     * Emails the loaded favourites. The subject is the current event name plus ": " plus the
     * component title; the body starts with the component title and a blank line, then adds one
     * block per row. A null or empty cursor sends nothing.
     */
    private void exportMyFavourites(){
        Cursor cursor = mLoaderHelper.getAdapter().getCursor();
        if(!(cursor == null) && !(cursor.getCount() == 0)){
            MySnapEvent event = MySnapEvent.getCurrentMySnapEvent();
            String subject = event.getString("name");
            // The event record is needed only for its name and is invalidated once that is read.
            event.invalidate();
            subject += ": " + qComponent.getTitle();

            String body = "";

            body += qComponent.getTitle() + "\n\n";

            ActiveRecord favourite;

            // Builds each row's model from the cursor by index i, so every loaded row is exported
            // in cursor order.
            for(int i = 0; i < cursor.getCount(); i++){
                switch(type){
                    case DOCUMENT_OBJECT_TYPE:
                        favourite = new Document(cursor, i);
                        break;

                    case ATTENDEE_OBJECT_TYPE:
                        favourite = new Attendee(cursor, i);
                        break;

                    case EXHIBITOR_OBJECT_TYPE:
                        favourite = new Exhibitor(cursor, i);
                        break;

                    default:
                        favourite = new Exhibitor(cursor, i);
                        break;
                }

                // Each block is "label: value" lines followed by "\n\n"; since the last line
                // already ends in "\n", two empty lines separate blocks. For an exhibitor, that
                // gives company, website and description lines, then the gap.
                if(favourite instanceof Document){
                    // SUBJECT TITLE
                    String subjectTitle = L.getString(mContext, L.LABEL_SUBJECT_TITLE, R.string.LABEL_SUBJECT_TITLE) + ": ";
                    String subjectLine = subjectTitle + favourite.getString("title") + "\n";

                    // URL
                    String url = "URL: ";
                    String documentUrl = url +  favourite.getString("documentUrl") + "\n";

                    // DESCRIPTION
                    String descTitle = L.getString(mContext, L.LABEL_DESCRIPTION, R.string.LABEL_DESCRIPTION) + ": ";
                    String description = descTitle + favourite.getString("description") + "\n";

                    body += subjectLine + documentUrl + description + "\n\n";
                    }else if(favourite instanceof Exhibitor){

                    // COMPANY
                    String compTitle = L.getString(mContext, L.LABEL_COMPANY, R.string.LABEL_COMPANY) + ": ";
                    String company = compTitle + favourite.getString("company") + "\n";

                    // WEBSITE
                    String webTitle = L.getString(mContext, L.LABEL_WEBSITE, R.string.LABEL_WEBSITE) + ": ";
                    String website = webTitle + favourite.getString("url") + "\n";

                    // DESCRIPTION
                    String descTitle = L.getString(mContext, L.LABEL_DESCRIPTION, R.string.LABEL_DESCRIPTION) + ": ";
                    String description = descTitle + favourite.getString("description") + "\n";

                    body += company + website + description + "\n\n";
                }else if(favourite instanceof Attendee){

                    Attendee attendee = (Attendee) favourite;
                    // NAME
                    String nameTitle = L.getString(mContext, L.LABEL_ATTENDEE, R.string.LABEL_NAME) + ": ";
                    String name = nameTitle + attendee.getDisplayName() + "\n";

                    // TITLE
                    String title = L.getString(mContext, L.LABEL_TITLE, R.string.LABEL_TITLE) + ": ";
                    String titles = title + favourite.getString("title") + "\n";


                    body += name + titles + "\n\n";
                }
            }

            // The recipient is an empty string, so the composer opens with only the subject and
            // body filled in.
            ActivityUtility.showEmailComposer(mContext, "", subject, body);
        }
    }

}
