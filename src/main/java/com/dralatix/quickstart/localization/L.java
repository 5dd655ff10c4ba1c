/*
 * Resolves user-facing text for enum keys or raw string keys and fills in placeholders. Each
 * lookup does one of three things. It returns the key name itself when a developer preference is
 * on. It returns the caller's default when the key is empty or localization is disabled. Otherwise
 * it reads the stored value through UiString.getValue, falling back to the default when that value
 * is empty or the read throws SQLiteException. Overloads that take a Context turn an Android
 * resource into the default, and the formatWithLocalizedKey methods pass the resolved text through
 * format to substitute {n} placeholders. The key-indicator flag is static state shared by every
 * lookup and is loaded lazily from shared preferences unless setLocaleKeyIndicator assigns it
 * first.
 */
package com.dralatix.quickstart.localization;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.UiString;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.TextUtility;

import java.text.MessageFormat;

import net.sqlcipher.database.SQLiteException;

/**
 * Constants act only as lookup keys: toString is not overridden, so each constant resolves to its
 * declared name, and renaming a constant changes the key that is looked up.
 */
public enum L {

    /**
     * Declaration order carries no meaning in this class; only the constant names are used as
     * keys.
     */
    ALERT_ADD_MESSAGE,
    ALERT_ALERT_TITLE,
    ALERT_APP_EXIT_MESSAGE,
    ALERT_APP_DOWNLOADED_TITLE,
    ALERT_ATTENDEE_ADD_TO_CONTACT_MESSAGE,
    ALERT_ATTENDEE_SUCCESSFULLY_ADDED_MESSAGE,
    ALERT_CALL_NUMBER,
    ALERT_CANCELLING,
    ALERT_CANNOT_CALL_MESSAGE,
    ALERT_CELLULAR,
    ALERT_CHECK_EMAIL_FOR_PASSWORD_MESSAGE,
    ALERT_COMPONENT_EMPTY_MESSAGE,
    ALERT_CONFIRM_TITLE,
    ALERT_CONFIRM_SUBMIT_SURVEY,
    ALERT_CONNECTING,
    ALERT_CONNECTION_ERROR_TITLE,
    ALERT_CONNECTION_ERROR_MESSAGE,
    ALERT_DATABASE_APPLYING_UPDATES_MESSAGE,
    ALERT_DATABASE_DOWNLOAD,
    ALERT_DATABASE_UPDATE_MESSAGE,
    ALERT_DELETE_CONFIRM_MESSAGE,
    ALERT_CHECKING_FOR_UPDATES,
    ALERT_DATABASE_DOWNLOADING_UPDATES_MESSAGE,
    ALERT_DISCLAIMER_MESSAGE,
    ALERT_DOWNLOADING_FILE,
    ALERT_EMPTY_POST,
    ALERT_ENTER_ANSWER_MESSAGE,
    ALERT_ENTERCODE_BODY,
    ALERT_ERROR_MESSAGE,
    ALERT_ERROR_SUBMITTING_CONTENT,
    ALERT_ERROR_TITLE,
    ALERT_ENABLE_ACCESS_SETTINGS_MESSAGE,
    ALERT_ENTER_EMAIL_ADDRESS_MESSAGE,
    ALERT_EVENT_ID_INVALID_TITLE,
    ALERT_EVENT_ID_INVALID_MESSAGE,
    ALERT_EVENT_QR_CODE_INVALID_TITLE,
    ALERT_EVENT_QR_CODE_INVALID_MESSAGE,
    ALERT_EVENT_ID_MISSING_MESSAGE,
    ALERT_EVENT_EXISITING_MESSAGE,
    ALERT_EVENT_OPTIONS_TITLE,
    ALERT_EXISTING_EVENT,
    ALERT_FAILED_TITLE,
    ALERT_FIELD_MISSING_TITLE,
    ALERT_INITIALIZING,
    ALERT_LOGIN_FAILED_TITLE,
    ALERT_LOGIN_INCORRECT_MESSAGE,
    ALERT_LOGIN_MISSING_FIELDS_MESSAGE,
    ALERT_LOGIN_REQUIRED_MESSAGE,
    ALERT_LOGGING_IN_MESSAGE,
    ALERT_MAP_DOWNLOAD_ERROR_MESSAGE,
    ALERT_MAP_LOADING_MESSAGE,
    ALERT_MAP_LOADED,
    ALERT_MESSAGE_CACHED,
    ALERT_MESSAGE_SENT,
    ALERT_EMPTY_MESSAGE,
    ALERT_MY_ATTENDEES_ADD_MESSAGE,
    ALERT_MY_ATTENDEES_TITLE,
    ALERT_MY_BRIEFCASE_ADD_MESSAGE,
    ALERT_MY_BRIEFCASE_REMOVE_MESSAGE,
    ALERT_MY_BRIEFCASE_TITLE,
    ALERT_MY_COMPONENT_EMPTY_MESSAGE,
    ALERT_MY_COMPONENT_EMPTY_SUBTEXT,
    ALERT_MY_COMPONENT_EMPTY_SUBTEXT1,
    ALERT_MY_EXHIBITORS_TITLE,
    BUTTON_ADD_Exhibitor,
    ALERT_MY_EXHIBITORS_ADD_MESSAGE,
    ALERT_MY_EXHIBITORS_LOGIN_REQUIRED_MESSAGE,
    ALERT_MY_EXHIBITORS_REMOVE_MESSAGE,
    ALERT_MY_DOCUMENTS_TITLE,
    ALERT_MY_DOCUMENTS_ADD_MESSAGE,
    ALERT_MY_DOCUMENTS_REMOVE_MESSAGE,
    ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE,
    ALERT_MY_SCHEDULE_ADD_MESSAGE,
    ALERT_MY_SCHEDULE_NOT_LOGGED_IN_MESSAGE,
    ALERT_MY_SCHEDULE_REMOVE_MESSAGE,
    ALERT_MY_SCHEDULE_TITLE,
    ALERT_MY_SCHEDULE_UPDATE_ERROR_MESSAGE,
    ALERT_MSG_MISSING_ATTENDEE_MESSAGE,
    ALERT_MSG_UPDATE_ERROR_MESSAGE,
    ALERT_NO,
    ALERT_NO_COMPONENT_AVAILABLE,
    ALERT_WIFI,
    ALERT_NO_CONNECTION_TITLE,
    ALERT_NO_DETAILS_MESSAGE,
    ALERT_NO_EMAIL_CLIENT_MESSAGE,
    ALERT_NO_ICAL_ACCESS_TITLE,
    ALERT_NO_LOCALES_MESSAGE,
    ALERT_NO_RESULTS_MESSAGE,
    ALERT_PASSWORD_REQUIRED_MESSAGE,
    ALERT_PHOTO_UPLOAD_MESSAGE,
    ALERT_PHOTO_SIZE_TOO_BIG,
    ALERT_PSW_INVALID_TITLE,
    ALERT_PSW_MISSING_MESSAGE,
    ALERT_QA_CLOSE_WITHOUT_SAVING_MESSAGE,
    ALERT_QA_EMPTY_TITLE,
    ALERT_QA_EMPTY_MESSAGE,
    ALERT_QUICKMEETINGS_CONFIRM_CANCEL_MESSAGE,
    ALERT_CANCEL_MEETING_MESSAGE,
    ALERT_QUICKMEETINGS_CANCEL_TITLE,
    ALERT_QUICKMEETINGS_RESPONSE_SENT_MESSAGE,
    ALERT_QUICKMEETINGS_MESSAGE_PERSON_IN_LIST,
    ALERT_QUICKMEETINGS_UNABLE_TO_CANCEL_MESSAGE,
    ALERT_QUICKMEETINGS_UNABLE_TO_RESPOND_MESSAGE,
    ALERT_QUICKMEETINGS_CLOSE_WITHOUT_SAVING_MESSAGE,
    ALERT_QUICKMEETINGS_RESPONSE_CLOSE_WITHOUT_SAVING_MESSAGE,
    ALERT_QUESTION_CANCEL_MEETING_MESSAGE,
    ALERT_QRCODE_INVALID_MESSAGE,
    ALERT_QRCODE_INVALID_TITLE,
    ALERT_SAVING,
    ALERT_SENDING,
    ALERT_LOST_CHANGE_MESSAGE,
    ALERT_REMOVE_MESSAGE,
    ALERT_SENDING_RESPONSE_MESSAGE,
    ALERT_SESSION_QA_SUBMITTED_MESSAGE,
    ALERT_SESSION_QA_SUBMIT_FAILED,
    ALERT_SETTING_LANGUAGE,
    ALERT_SNAP_EVENT_DEL_MESSAGE,
    ALERT_SNAP_LOOKING_FOR_EVENT_MESSAGE,
    ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE,
    ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE,
    ALERT_SPEAKOUT_DELETE_POST_MESSAGE,
    ALERT_SPEAKOUT_EMPTY_MESSAGE,
    ALERT_SPEAKOUT_POST_MESSAGE,
    ALERT_SPEAKOUT_CLOSE_WITHOUT_SAVING_MESSAGE,
    ALERT_SPEAKOUT_UNABLE_TO_DELETE_MESSAGE,
    ALERT_SPEAKOUT_UNABLE_TO_RETRIEVE_MESSAGE,
    ALERT_START_DOWNLOADING,
    ALERT_SUCCESS_TITLE,
    ALERT_SURVEY_ANSWER_ALL_QUESTIONS_MESSAGE,
    ALERT_TWITTER_LOGOUT,
    ALERT_TWITTER_SEND_SUCCESS,
    ALERT_TWITTER_SEND_FAIL,
    ALERT_VIEW_ONLINE,
    ALERT_WARNING_TITLE,
    ALERT_XML_NOT_FOUND_TITLE,
    ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE,
    ALERT_YES,
    BODY_DELETE_NOTE,
    BUTTON_ACCEPT,
    BUTTON_ADD_NOTE,
    BUTTON_ADD_TO_CALENDAR,
    BUTTON_ADD_TO_MYSCHEDULE,
    BUTTON_AGREE,
    BUTTON_ACK,
    BUTTON_ADD_ATTENDEE,
    BUTTON_ADD_CONTACT,
    BUTTON_ADD_TO_BRIEFCASE,
    BUTTON_CALL,
    BUTTON_CANCEL,
    BUTTON_CANCEL_MEETING,
    BUTTON_CHANGE,
    BUTTON_COMPOSE_MESSAGE,
    BUTTON_DECLINE,
    BUTTON_DECLINE_MSG,
    BUTTON_DELETE,
    BUTTON_DISAGREE,
    BUTTON_DISCARD,
    BUTTON_DONE,
    BUTTON_DOWNLOAD,
    BUTTON_EDIT_NOTES,
    BUTTON_EMAIL,
    BUTTON_EXPORT_NOTES,
    BUTTON_FORGOT_PWD,
    BUTTON_FULL_SCHEDULE,
    BUTTON_INVITE_TO_MEETING,
    BUTTON_LEFT,
    BUTTON_LOGIN,
    BUTTON_LOGOUT,
    BUTTON_OK,
    BUTTON_REMOVE_SCHEDULE,
    BUTTON_PHONE,
    BUTTON_PHOTO_UPLOAD,
    BUTTON_POST,
    BUTTON_QA,
    BUTTON_REMOVE_BRIEFCASE,
    BUTTON_REMOVE_FROM_MY_SCHEDULE,
    BUTTON_RIGHT,
    BUTTON_SAVE,
    BUTTON_SCAN_A_CODE,
    BUTTON_SEARCH,
    BUTTON_SEND,
    BUTTON_CLEAR,
    BUTTON_SEND_A_MESSAGE,
    BUTTON_SHARE,
    BUTTON_SUBMIT,
    BUTTON_TITLE,
    BUTTON_WEBSITE,
    BUTTON_NO_EMAIL,
    BUTTON_NO_PHONE,
    BUTTON_VIEW_DOCUMENT,
    HEADING_INVITE_ATTENDEES,
    LABEL_ABOUT,
    LABEL_ACCEPTED,
    LABEL_ACTIVITY_INDICATOR_AUTHORIZE,
    LABEL_ACTIVITY_INDICATOR_LOAD_MAP,
    LABEL_ACTIVITY_INDICATOR_UPLOAD_PHOTO,
    LABEL_ADMIN,
    LABEL_ADD_EVENTS_ABOVE,
    LABEL_ADD_TO_COMPONENT,
    LABEL_ADDRESS,
    LABEL_ALLOW_MSG,
    LABEL_APPLYING_UPDATES,
    LABEL_ATTENDEE,
    LABEL_ATTENDEES,
    LABEL_BOOTH_NUMBER,
    LABEL_COMMUNITY_PREFERENCES,
    LABEL_CANCELLED,
    LABEL_COMPANY,
    LABEL_COMPOSE_MESSAGE,
    LABEL_CONFIRM,
    LABEL_CONTACT,
    LABEL_COUNTRY,
    LABEL_DECLINED,
    LABEL_DECLINE_MEETING_TITLE,
    LABEL_DESCRIPTION,
    LABEL_DETAILS,
    LABEL_DOWNLOAD,
    LABEL_EDIT,
    LABEL_EDIT_MY_NOTE_TITLE,
    LABEL_EMPTY_ARTICLES,
    LABEL_EMPTY_DOCUMENTS_TITLE,
    LABEL_EMPTY_DOCUMENTS_MESSAGE,
    LABEL_EMPTY_GALLERY_TITLE,
    LABEL_EMPTY_GALLERY_MESSAGE,
    LABEL_EMPTY_MY_DOCUMENT_TITLE,
    LABEL_EMPTY_MY_BRIEFCASE_MESSAGE,
    LABEL_EMPTY_MY_SCHEDULE_TITLE,
    LABEL_EMPTY_MY_SCHEDULE_MESSAGE,
    LABEL_EMPTY_MY_EXHIBITORS_TITLE,
    LABEL_EMPTY_MY_EXHIBITORS_MESSAGE,
    LABEL_EMPTY_MY_NOTES_TITLE,
    LABEL_EMPTY_MY_NOTES_MESSAGE,
    LABEL_EMPTY_POLLS_TITLE,
    LABEL_EMPTY_POLLS_MESSAGE,
    LABEL_EMPTY_QUICKMEETINGS_TITLE,
    LABEL_EMPTY_SURVEYS_TITLE,
    LABEL_EMPTY_WHATS_ON_TITLE,
    LABEL_EMPTY_WHATS_ON_MESSAGE,
    LABEL_EMPTY_SPEAKERS,
    LABEL_EMPTY_SPEAKOUT_MESSAGE,
    LABEL_EMPTY_SPEAKOUT_TITLE,
    LABEL_EMPTY_SPONSORS,
    LABEL_ENTER_DECLINE_MESSAGE,
    LABEL_ENTER_NAME,
    LABEL_ENTER_YOUR_ANSWER,
    LABEL_DISPLAY_EMAIL,
    LABEL_DISPLAY_PHONE,
    LABEL_DOCUMENTS,
    LABEL_DATE,
    LABEL_DELETE,
    LABEL_EMAIL,
    LABEL_ENTER_YOUR_NOTE,
    LABEL_ENDS,
    LABEL_EVENT,
    LABEL_EVENTS_HEADER,
    LABEL_FILTER,
    LABEL_FORWARD,
    LABEL_GAME_CHECKIN_PIN_INSTRUCTION,
    LABEL_GAME_CHECKIN_TITLE,
    LABEL_GAME_ENTER_PIN,
    LABEL_GAME_LEADERBOARD_TITLE,
    LABEL_GAME_RULES_TITLE,
    LABEL_GENERAL,
    LABEL_GENERAL_NOTES,
    LABEL_HOME,
    LABEL_INBOX,
    LABEL_INFO,
    LABEL_INVITATION_FROM,
    LABEL_INVITATION_RESPONSE,
    LABEL_INVITE_RESPONSES_TITLE,
    LABEL_INVITES_TITLE,
    LABEL_INVITEES_TITLE,
    LABEL_LANGUAGE,
    LABEL_LOADING,
    LABEL_LOCATION,
    LABEL_LOGIN,
    LABEL_LOGIN_REQUIRED,
    LABEL_LOGOUT,
    LABEL_LOGOUT_CONFIRMATION,
    LABEL_MAP,
    LABEL_MEETING_INVITES_TITLE,
    LABEL_MESSAGE_UNREAD_NOTIFICATION,
    LABEL_MODIFIED_ON,
    LABEL_MY_LANGUAGE,
    LABEL_MY_NOTES,
    LABEL_MY_SCHEDULE,
    LABEL_NEW_NOTES,
    LABEL_NEW_POST_TITLE,
    LABEL_NO_DETAILS_AVAILABLE,
    LABEL_NO_EVENTS,
    LABEL_NO_EVENTS_AVAILABLE_NOW,
    LABEL_NOTES,
    LABEL_PASSWORD,
    LABEL_PENDING,
    LABEL_PHONE,
    LABEL_PHOTO_DESCRIPTION,
    LABEL_PHOTO_PREVIEW,
    LABEL_PHOTO_UPLOAD,
    LABEL_POLLS,
    LABEL_POLL_COMPLETE,
    LABEL_PROGRESS_SUBMITTING,
    LABEL_PRIVACY_ON,
    LABEL_REFRESH,
    LABEL_RETWEET,
    LABEL_REMOVE,
    LABEL_REMOVE_FROM_COMPONENT,
    LABEL_REPLY,
    LABEL_SNAP_ENTER_ID,
    LABEL_SEARCH,
    LABEL_SEARCH_BOOTH,
    LABEL_SEARCH_BY,
    LABEL_SEARCH_COMPANY,
    LABEL_SEARCH_COUNTRY,
    LABEL_SEARCH_EVENT_PLACEHOLDER,
    LABEL_SEARCH_LOCATION,
    LABEL_SELECT_LANGUAGE,
    LABEL_SEARCH_NAME,
    LABEL_SEARCH_SPONSOR,
    LABEL_SEARCH_NO_RESULTS,
    LABEL_SEARCH_MESSAGE_FROM,
    LABEL_SEARCH_MESSAGE_SUBJECT,
    LABEL_SEARCH_MESSAGE_TO,
    LABEL_SENT_CONFIRMATION,
    LABEL_SESSION,
    LABEL_SESSION_QA_INSTRUCTIONS,
    LABEL_SESSIONS,
    LABEL_SETTINGS,
    LABEL_STARTS,
    LABEL_SENT,
    LABEL_SESSION_QA_TITLE,
    LABEL_SESSION_QA_QUESTION,
    LABEL_SPEAKER,
    LABEL_SPEAKOUT_MESSAGE,
    LABEL_SUBJECT,
    LABEL_SUBJECT_TITLE,
    LABEL_SURVEYS,
    LABEL_SURVEY_CHOOSE_ONE_INSTRUCTION,
    LABEL_SURVEY_CHOOSE_AT_LEAST_ONE_INSTRUCTION,
    LABEL_SURVEY_COMPLETE,
    LABEL_TITLE,
    LABEL_TIME,
    LABEL_TO,
    LABEL_TWEET_TITLE,
    LABEL_TWITTER_LOGOUT,
    LABEL_UPLOADING,
    LABEL_UPLOAD_PHOTO_TITLE,
    LABEL_UPLOAD_PHOTO_DISCLAIMER,
    LABEL_USERNAME,
    LABEL_WEBSITE,
    LABEL_WELCOME_MESSAGE,
    LABEL_WELCOME_MESSAGE_GENERIC,
    LABEL_WHO,
    LABEL_YES,
    LABEL_NO,
    LABEL_SECOND_AGO,
    LABEL_SECONDS_AGO,
    LABEL_MINUTE_AGO,
    LABEL_MINUTES_AGO,
    LABEL_HOUR_AGO,
    LABEL_HOURS_AGO,
    LABEL_DAY_AGO,
    LABEL_DAYS_AGO,
    NOTIFICATION_Inviting_Attendee,
    DIALOG_UPLOAD_PHOTO,
    OPTION_CAPTURE_PHOTO,
    OPTION_CHOOSE_FROM_GALLERY,
    MESSAGE_MISSING_FIELDS,
    MESSAGE_INCONSISTENT_TIME,
    NOTIFICATION_ACKNOWLEDGING,

    /**
     * These three use camel case rather than the upper-case style above, and their names are
     * passed to the lookup exactly as written.
     */
    componentSpeakersTitle,
    componentSurveysTitle,
    componentDocumentsTitle;

    /**
     * Boxed so that null can mean "not loaded yet"; the first getString call fills it from shared
     * preferences when it is still null.
     */
    private static Boolean SHOW_LOCALE_KEY_IND;

    /**
     * Assigns only the in-memory flag, and once it is set the preference is never consulted again.
     * Calling this before the first lookup therefore overrides the stored setting entirely.
     */
    public static void setLocaleKeyIndicator(boolean showLocaleKey) {
        SHOW_LOCALE_KEY_IND = showLocaleKey;
    }

    /**
     * The context argument is unused here; the lookup runs with an empty default, so a missing
     * value yields "".
     */
    public static String getString(Context context, L key) {
        return getString(key,"");
    }

    /**
     * Uses an empty default, so callers get "" rather than null when nothing is stored or
     * localization is off.
     */
    public static String getString(L key) {
        return getString(key, "");
    }

    /**
     * The enum's name becomes the string key, for example BUTTON_OK becomes "BUTTON_OK".
     */
    public static String getString(L key, String defaultString) {
        return getString(key.toString(), defaultString);
    }

    /**
     * The checks run in a fixed order, and the key indicator wins over everything else. With the
     * flag on, getString("BUTTON_OK", "OK") returns "BUTTON_OK" even when localization is disabled
     * or the store has a value.
     */
    public static String getString(String key, String defaultString) {
        // Reads the "settingDev_showLocaleKey" preference through the application-wide
        // Globals.context rather than any caller-supplied context.
        if(SHOW_LOCALE_KEY_IND == null){
            SHOW_LOCALE_KEY_IND = QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, "settingDev_showLocaleKey");
        }
        String returnValue;
        if(SHOW_LOCALE_KEY_IND){
            returnValue = key;
        } else if (TextUtils.isEmpty(key) || !QMSnapApp.isLocaleEnabled()) {
            returnValue = defaultString;
        } else {
            // Starts as "" so that, when the lookup throws SQLiteException and the exception is
            // swallowed, the empty check below still substitutes the default.
            String value = "";
            try {
                value = UiString.getValue(key);
            } catch (SQLiteException e) {
            }
            // An empty or null stored value also falls back to the default. For example, a key
            // with no stored text and default "Cancel" returns "Cancel".
            if (TextUtils.isEmpty(value)) {
                value = defaultString;
            }
            returnValue = value;
        }
        return returnValue;
    }

    /**
     * Converts the enum to its name and defers to the resource-based string overload below.
     */
    public static String getString(Context context, L key, int defaultResource) {
        return getString(context, key.toString(), defaultResource);
    }

    /**
     * Loads the resource text first and uses it as the default for the keyed lookup, so a stored
     * translation takes precedence over the bundled resource. If the resource id cannot be found,
     * the lookup is retried with an empty default.
     */
    public static String getString(Context context, String key, int defaultResource) {
        String returnValue;
        try {
            // The resource is read on every call, even when a stored value will end up being
            // returned.
            String defaultLocalized = TextUtility.getTextFromResource(context, defaultResource);
            returnValue = getString(key, defaultLocalized);
        } catch (Resources.NotFoundException e) {
            returnValue = getString(key,"");
        }
        return returnValue;
    }


    /**
     * Returns the pattern untouched when it is empty or contains no '{'. This avoids
     * MessageFormat's single-quote handling, so plain text such as "Don't" keeps its apostrophe.
     * The pattern must be non-null because equals is called on it.
     */
    public static String format(String pattern, String... args) {
        if ((pattern.equals("")) || (!pattern.contains("{"))) {
            return pattern;
        } else {
            // The cast spreads the varargs so each string fills one placeholder by index. For
            // example, "Hi {0}, {1} new" with "Ann", "3" gives "Hi Ann, 3 new". A placeholder with
            // no matching argument, such as {2} here, stays in the output as literal text, and any
            // apostrophes in a pattern that reaches this line are treated as MessageFormat
            // quoting.
            return MessageFormat.format(pattern, (Object[]) args);
        }
    }

    /**
     * Resolves with an empty default, so an unknown key, an empty key or disabled localization
     * returns "" without formatting.
     */
    public static String formatWithLocalizedKey(Context ctx, L localizedKey, String... args) {
        String keyValue = getString(ctx, localizedKey);
        return TextUtils.isEmpty(keyValue) ? "" : format(keyValue, args);
    }

    /**
     * Same as above, but the bundled resource supplies the default text. The result is empty only
     * when both the stored value and the resource text are empty or missing.
     */
    public static String formatWithLocalizedKey(Context context, L localizedKey, int defaultResource, String... args) {
        String keyValue = getString(context, localizedKey, defaultResource);
        return TextUtils.isEmpty(keyValue) ? "" : format(keyValue, args);
    }

    /**
     * The caller's defaultString is used as the pattern whenever no stored value applies. It is
     * still returned as "" if both are empty.
     */
    public static String formatWithLocalizedKey(L localizedKey, String defaultString, String... args) {
        String keyValue = getString(localizedKey, defaultString);
        return TextUtils.isEmpty(keyValue) ? "" : format(keyValue, args);
    }


}
