/*
 * Base screen for one attendee's details. It loads the Attendee named by the "ID" extra, fills in
 * the name, title, company, email and phone (with per-field privacy rules), and drives an options
 * menu for notes, favourites, quick meetings and adding the attendee to the device contacts.
 * Favourite state is never cached: each check builds a MyFavourite for the pair (attendee object
 * id, current user's attendee id), reads "attendeeId" or "_id", then invalidates it. The dialog
 * buttons change that record and call supportInvalidateOptionsMenu, so onPrepareOptionsMenu reads
 * the state again and swaps the favourite icon and title. Subclasses call setupActivity,
 * bindContents and styleViews in that order.
 */
package com.dralatix.conference.attendee.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class ParentDetailsActivity extends QMDetailsActivity implements TextUtility.TextUtilsCallback {

    /**
     * Dialog ids passed to showDialog and handled in onCreateDialog; any other id goes to the
     * superclass.
     */
    public static final int DIALOG_ADD_ATTENDEE = 1;
    public static final int DIALOG_REMOVE_ATTENDEE = 2;
    protected static final int DIALOG_ADD_ATTENDEE_TO_CONTACTS = 888;
    protected TextView mNameTextView;
    protected TextView mTitleTextView;
    protected TextView mCompanyTextView;
    protected TextView mAddressTextView;
    protected TextView mEmailLabelTextView;
    protected TextView mEmailTextView;
    protected TextView mPhoneLabelTextView;
    protected TextView mPhoneTextView;
    protected Button mSendMessageButton;
    protected Button mInviteToMeetingButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later method reads mDetailObject, and subclasses call this onCreate before their
        // own setup, so the Attendee exists before any view is bound.
        long attendee_id = getIntent().getExtras().getLong("ID");
        mDetailObject = new Attendee(attendee_id);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mNameTextView = (TextView) findViewById(R.id.attendeeDetailsName);
        mTitleTextView = (TextView) findViewById(R.id.attendeeDetailsTitle);
        mCompanyTextView = (TextView) findViewById(R.id.attendeeDetailsCompany);
        mAddressTextView = (TextView) findViewById(R.id.attendeeDetailsAddress);
        mEmailLabelTextView = (TextView) findViewById(R.id.attendeeDetailsEmailLabel);
        mEmailTextView = (TextView) findViewById(R.id.attendeeDetailsEmail);
        mPhoneLabelTextView = (TextView) findViewById(R.id.attendeeDetailsPhoneLabel);
        mPhoneTextView = (TextView) findViewById(R.id.attendeeDetailsPhone);
        mSendMessageButton = (Button) findViewById(R.id.attendeeDetailsButtonSendMessage);
        mInviteToMeetingButton = (Button) findViewById(R.id.attendeeDetailsButtonInviteMeeting);

        // The invite button is shown only when the QuickMeetings component is configured and the
        // attendee is not the current user; otherwise it is removed from the layout.
        if(isQuickMeetingEnabledForAttendee()){
            String sendMsg = L.getString(L.BUTTON_INVITE_TO_MEETING, getString(R.string.BUTTON_INVITE_TO_MEETING));
            // An empty localized string keeps the text the layout already has, rather than
            // blanking the button.
            if (!TextUtils.isEmpty(sendMsg)) {
                mInviteToMeetingButton.setText(sendMsg);
            }
            mInviteToMeetingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("ID", mDetailObject.getId());
                    // Opens the QuickMeetingNew screen for this attendee's numeric id, the same
                    // way the new_meeting menu item does.
                    launchDetailsActivity(bundle, "QuickMeetingNew");
                }
            });
        } else {
            mInviteToMeetingButton.setVisibility(View.GONE);
        }

        // The empty default means that, when no localized label exists, the label from the layout
        // is kept.
        String emailLabel = L.getString(L.LABEL_EMAIL, "");
        if (!TextUtils.isEmpty(emailLabel)) {
            mEmailLabelTextView.setText(emailLabel);
        }

        String phoneLabel = L.getString(L.LABEL_PHONE, "");
        if (!TextUtils.isEmpty(phoneLabel)) {
            mPhoneLabelTextView.setText(phoneLabel);
        }

        // The localized text falls back to the app's string resource, so the button text is
        // normally replaced.
        String sendMsg = L.getString(L.BUTTON_SEND_A_MESSAGE, getString(R.string.BUTTON_SEND_A_MESSAGE));
        if (!TextUtils.isEmpty(sendMsg)) {
            mSendMessageButton.setText(sendMsg);
        }

        if(attendeeIsInMyLead()){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_attendee_details, menu);
        // Titles are set before the visibility loop; the loop then shows or hides each inflated
        // item by its id, with no header.
        updateOptionsMenuTitle(menu);
        for(int menuItemIndex = 0; menuItemIndex < menu.size(); menuItemIndex++) {
            MenuItem item = menu.getItem(menuItemIndex);
            item.setVisible(getMenuItemIsVisible(item.getItemId(), null));
        }
        return true;
    }

    @Override
    protected boolean getMenuItemIsVisible(int resId, QMHeader header) {
        switch (resId) {
            // The new_note item is always hidden; notes are started from the my_notes item
            // instead.
            case R.id.new_note:
                return false;
            case R.id.new_meeting:
                return isQuickMeetingEnabledForAttendee();
            case R.id.add_to_favourite:
                // The favourite item is shown only when the "My Attendee" component is configured.
                return QMComponent.componentsContain("My Attendee");
            default:
                return super.getMenuItemIsVisible(resId, header);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.my_notes:
                addNote();
                break;
            case R.id.add_to_favourite:
                // An empty "attendeeId" on the lookup record means the attendee is not yet a
                // favourite, so the add dialog is shown; otherwise the remove dialog is shown.
                MyFavourite myFavourite = new MyFavourite(mDetailObject.getObjectId(), User.getUserAttendeeId(), Attendee.class.getSimpleName());
                if (TextUtils.isEmpty(myFavourite.getString("attendeeId"))) {
                    showDialog(DIALOG_ADD_ATTENDEE);
                } else {
                    showDialog(DIALOG_REMOVE_ATTENDEE);
                }
                // The lookup record is invalidated once it has been read; the dialog builds its
                // own record when confirmed.
                myFavourite.invalidate();
                break;
            case R.id.new_meeting:
                Bundle bundle = new Bundle();
                bundle.putLong("ID", mDetailObject.getId());
                launchDetailsActivity(bundle, "QuickMeetingNew");
                break;
            case R.id.add_to_device:
                addAttendeeToContact();
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The superclass's result is returned unchanged; this method only adjusts the favourite
        // item.
        boolean showActionBar = super.onPrepareOptionsMenu(menu);
        // The name stays null when the "My Attendee" component is missing, and is passed as-is
        // into the formatted title.
        String myAttendeesComponentName = null;
        QMComponent myAttendeesComponent = QMComponent.getComponentByName(
                "My Attendee");
        if (myAttendeesComponent != null) {
            myAttendeesComponentName = myAttendeesComponent.getName();
        }

        MenuItem addFavourite = menu.findItem(R.id.add_to_favourite);
        if (addFavourite != null) {
            MyFavourite myFavourite = new MyFavourite(mDetailObject.getObjectId(), User.getUserAttendeeId(), Attendee.class.getSimpleName());
            // Same membership test as in onOptionsItemSelected: if not a favourite, shows the add
            // icon and an "add to" title; if a favourite, shows the remove icon and a "remove
            // from" title.
            if (TextUtils.isEmpty(myFavourite.getString("attendeeId"))) {
                addFavourite.setIcon(R.drawable.button_add);
                addFavourite.setTitle(L.formatWithLocalizedKey(L.LABEL_ADD_TO_COMPONENT,
                        getString(R.string.LABEL_ADD_TO_COMPONENT), myAttendeesComponentName));
            } else {
                addFavourite.setIcon(R.drawable.button_remove);
                addFavourite.setTitle(L.formatWithLocalizedKey(L.LABEL_REMOVE_FROM_COMPONENT,
                        getString(R.string.LABEL_REMOVE_FROM_COMPONENT), myAttendeesComponentName));
            }
            myFavourite.invalidate();
        }

        return showActionBar;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because onCreate has already set mDetailObject, this condition holds on every start, so
        // the Attendee is read again from the same "ID" extra each time the screen starts.
        if (mDetailObject != null) {
            long attendee_id = getIntent().getExtras().getLong("ID");
            mDetailObject = new Attendee(attendee_id);
        }
        // Asks for the menu to be prepared again, so the favourite icon matches the record just
        // loaded.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void bindContents() {
        // The casts assume mDetailObject is the Attendee built in onCreate or onStart.
        TextUtility.setText(mNameTextView, ((Attendee) mDetailObject).getFullName());
        TextUtility.setText(mTitleTextView, mDetailObject.getString("title"));
        TextUtility.setText(mCompanyTextView, mDetailObject.getString("company"));
        TextUtility.setText(mAddressTextView, ((Attendee) mDetailObject).getFullAddress());
        // The address text is filled in but the view is always hidden.
        mAddressTextView.setVisibility(View.GONE);
        String email = mDetailObject.getString("email");
        String phone = mDetailObject.getString("phone");
        // Email display has three cases: allowEmail false shows the privacy label whatever the
        // address is; allowed but empty shows the "unavailable" text; otherwise a clickable link
        // that reports back through emailClicked.
        if (mDetailObject.getBoolean("allowEmail")) {
            if (TextUtils.isEmpty(email)) {
                mEmailTextView.setText(L.getString(this, L.BUTTON_NO_EMAIL, R.string.attendeeEmailUnavailable));
            } else {
                TextUtility.setClickableEmailTextView(mEmailTextView, email, email, QMDefaultStyleSheet.getSecondaryColor(), this, true, this);
            }
        } else {
            mEmailTextView.setText(L.getString(this, L.LABEL_PRIVACY_ON, R.string.PrivacySettingOn));
        }
        // Phone uses the same three cases, with phoneClicked as the callback.
        if (mDetailObject.getBoolean("allowPhone")) {
            if (TextUtils.isEmpty(phone)) {
                mPhoneTextView.setText(L.getString(this, L.BUTTON_NO_PHONE, R.string.attendeePhoneNumberUnavailable));
            } else {
                TextUtility.setClickablePhoneNumberTextView(mPhoneTextView, phone, phone, QMDefaultStyleSheet.getSecondaryColor(), this, true, false, this);
            }
        } else {
            mPhoneTextView.setText(L.getString(this, L.LABEL_PRIVACY_ON, R.string.PrivacySettingOn));
        }
        // The send-message button's click handling is given to ActivityUtility, with this
        // attendee.
        ActivityUtility.setMessageButtonOnClickListener(this, mSendMessageButton, (Attendee) mDetailObject);
    }

    @Override
    protected void styleViews() {
        // The name uses the primary color; every other text view uses the secondary color.
        TextUtility.setTextColor(mNameTextView, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mCompanyTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mEmailLabelTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mEmailTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mPhoneLabelTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mPhoneTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mAddressTextView, QMDefaultStyleSheet.getSecondaryColor());
    }

    /**
     * Builds an ACTION_INSERT contacts intent from the attendee's fields and hands it to the
     * system contacts app. It then reports "add:primary" analytics.
     */
    protected void addAttendeeToContact() {
        String phoneNumber = mDetailObject.getString("phone");
        String email = mDetailObject.getString("email");
        String title = mDetailObject.getString("title");
        String company = mDetailObject.getString("company");
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, ((Attendee) mDetailObject).getFullName());
        // Phone and email follow the same privacy flags as bindContents: they are left out when
        // empty or not allowed. Title and company are checked only for being empty.
        if (!TextUtils.isEmpty(phoneNumber) && mDetailObject.getBoolean("allowPhone")) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        }
        if (!TextUtils.isEmpty(email) && mDetailObject.getBoolean("allowEmail")) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title);
        }
        if (!TextUtils.isEmpty(company)) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        }
        startActivity(intent);
        reportAnalytics("add:primary", getAnalyticsParams());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog alertDialog;
        // The resource title is used unless the "My Attendee" component exists, in which case its
        // configured title replaces it.
        String myAttendeesComponentTitle = getString(R.string.LABEL_MY_ATTENDEES_TITLE);
        QMComponent comp = QMComponent.getComponentByName("My Attendee");
        if (comp != null) {
            myAttendeesComponentTitle = comp.getTitle();
        }
        switch (id) {
            case DIALOG_ADD_ATTENDEE:
                // The add and remove dialogs call show() inside the builder chain, so they appear
                // at once and the shown dialog is also returned. The contacts dialog uses create()
                // and leaves showing to the framework.
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(myAttendeesComponentTitle)
                        .setMessage(L
                                .formatWithLocalizedKey(
                                        L.ALERT_ADD_MESSAGE,
                                        getString(R.string.ALERT_ADD_MESSAGE),
                                        myAttendeesComponentTitle))
                        .setPositiveButton(
                                L.getString(this, L.BUTTON_OK,
                                        R.string.BUTTON_OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        MyFavourite myFavourite = new MyFavourite(mDetailObject.getObjectId(), User.getUserAttendeeId(), Attendee.class.getSimpleName());
                                        // The favourite is created and saved only when no record
                                        // with an "_id" exists for this pair, so confirming twice
                                        // does not store a duplicate.
                                        if (TextUtils.isEmpty(myFavourite.getString("_id"))) {
                                            myFavourite = MyFavourite.create(mDetailObject, User.getUserAttendeeId());
                                            try {
                                                // A save failure is only printed; the menu is
                                                // refreshed either way, so it shows whatever state
                                                // the lookup finds next.
                                                myFavourite.save();
                                                myFavourite.invalidate();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        supportInvalidateOptionsMenu();
                                    }
                                })
                        .setNegativeButton(
                                L.getString(this, L.BUTTON_CANCEL,
                                        R.string.BUTTON_CANCEL),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Cancel also refreshes the menu, so the icon is redrawn
                                        // from the stored state.
                                        supportInvalidateOptionsMenu();
                                    }
                                }).show();
                break;
            case DIALOG_REMOVE_ATTENDEE:
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(myAttendeesComponentTitle)
                        .setMessage(L
                                .formatWithLocalizedKey(
                                        L.ALERT_REMOVE_MESSAGE,
                                        getString(R.string.ALERT_REMOVE_MESSAGE),
                                        myAttendeesComponentTitle))
                        .setPositiveButton(
                                L.getString(this, L.BUTTON_OK,
                                        R.string.BUTTON_OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // A new record is looked up for the same pair and
                                        // inactivate is called on it; any exception is printed and
                                        // ignored before the menu is refreshed.
                                        MyFavourite myFavourite = new MyFavourite(mDetailObject.getObjectId(), User.getUserAttendeeId(), Attendee.class.getSimpleName());
                                        try {
                                            myFavourite.inactivate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        supportInvalidateOptionsMenu();
                                    }
                                })
                        .setNegativeButton(
                                L.getString(this, L.BUTTON_CANCEL,
                                        R.string.BUTTON_CANCEL),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        supportInvalidateOptionsMenu();
                                    }
                                }).show();
                break;
            case DIALOG_ADD_ATTENDEE_TO_CONTACTS:
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(
                                L.getString(this, L.LABEL_CONTACT,
                                        R.string.Contacts))
                        .setMessage(
                                L.getString(this,
                                        L.ALERT_ATTENDEE_ADD_TO_CONTACT_MESSAGE,
                                        R.string.Attendee_addToContacts))
                        .setPositiveButton(
                                L.getString(this, L.ALERT_YES, R.string.Yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // "Yes" runs the same contact-insert path as the
                                        // add_to_device menu item.
                                        addAttendeeToContact();
                                    }
                                })
                        .setNegativeButton(
                                L.getString(this, L.ALERT_NO, R.string.No),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                    }
                                }).create();
                break;
            default:
                alertDialog = super.onCreateDialog(id);
        }
        return alertDialog;
    }

    private void addNote() {
        Bundle bundle = new Bundle();
        // Long.parseLong throws NumberFormatException if "_id" is empty or not numeric, so the
        // attendee must have a numeric "_id" here.
        bundle.putLong("ID", Long.parseLong(mDetailObject.getString("_id")));
        bundle.putString("activity_title", ((Attendee) mDetailObject).getFullName());
        // Tells the My Notes screen that the note belongs to an attendee; the attendee's full name
        // becomes the screen title.
        bundle.putString("myNotesObjectType", MyNote.FROM_TYPE.ATTENDEE_TYPE.name());
        launchDetailsActivity(bundle, "My Notes");

        reportAnalytics("add:secondary", getAnalyticsParams());
    }

    @Override
    public void emailClicked(String email) {
        // Called back from the clickable email view set up in bindContents; it only reports
        // analytics with the attendee's object id.
        reportAnalytics("AttendeeComposeEmailView", mDetailObject.getObjectId());
    }

    @Override
    public void phoneClicked(String phone) {
        // Called back from the clickable phone view set up in bindContents; it reports analytics
        // with the attendee's object id.
        reportAnalytics("AttendeePhone", mDetailObject.getObjectId());
    }

    @Override
    public void urlClicked(String url) {
    }

    @Override
    public void refresh() {
    }

    /**
     * Looks up a MyLead for this attendee's "attendeeId" and the current user, and returns true
     * only when that record has a non-empty "objectId". The record is invalidated right after it
     * is read. Any exception during the lookup is printed and gives false.
     */
    protected boolean attendeeIsInMyLead(){

        boolean inLead = false;

        try {
            MyLead myLead = new MyLead(mDetailObject.getString("attendeeId"),
                    User.getUserAttendeeId());

            String attendeeId = myLead.getString("objectId");
            myLead.invalidate();

            if (!TextUtils.isEmpty(attendeeId)) {
                inLead = true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return inLead;
    }

    /**
     * True only when the QuickMeetings component is configured and the attendee's "attendeeId"
     * differs from the current user's. equals is called on the attendee's value, so that value
     * must be non-null.
     */
    private boolean isQuickMeetingEnabledForAttendee() {
        return QMComponent.componentsContain("QuickMeetings")
                && !mDetailObject.getString("attendeeId")
                    .equals(User.getUserAttendeeId());
    }
}
