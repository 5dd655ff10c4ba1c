/*
 * Drives the event and attendee detail screens the way the app opens them. A detail key is
 * launched from a bare activity, the started intent is captured, and the host activity is built
 * from that intent. Fragments are found by their tag, which is their class name, and their views
 * are checked against rows inserted into the event database. The tests cover the info, speakers
 * and surveys parts, the description screen, the attendee screen, parts left out when empty,
 * survey completion arriving by broadcast, and when the map button shows.
 */
package com.dralatix.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.event.details.EventDetailsInfoFragment;
import com.dralatix.conference.event.details.EventDetailsSpeakersFragment;
import com.dralatix.conference.event.details.EventDetailsSurveysFragment;
import com.dralatix.conference.event.details.EventInfoFragment;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.details.QMDetailsFragmentActivity;
import com.dralatix.testutil.TestEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/** The event detail screens, started with the extras the app's detail launch gives them. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {

    @Before
    public void setUp() {
        // Event 1 has full date, time and place; event 2 has only a title and an empty
        // description, which the empty and left-out cases rely on.
        TestEvent.create("event-details");
        TestEvent.exec("INSERT INTO events (_id, eventId, title, description, eventDate, startTime, endTime, location, venue)"
                + " VALUES (1, 'ev1', 'Keynote', 'Opening talk', '2014-05-06', '9:00:00', '10:30:00', 'Hall A', 'Harbour Hall')");
        TestEvent.exec("INSERT INTO events (_id, eventId, title, description) VALUES (2, 'ev2', 'Lunch', '')");
    }

    /** The intent the app's launch of the detail key starts, with the caller's bundle. */
    private static Intent detailsIntent(String key, Bundle bundle) {
        // A created activity serves as the caller; its shadow records the intent the launch starts
        // instead of starting it.
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        QMCommon.launchDetailsActivity(caller, QMCommon.getDetailComponent(key), bundle, key);
        return Shadows.shadowOf(caller).getNextStartedActivity();
    }

    private static FragmentActivity startHost(String key, Bundle bundle) {
        // setup runs the activity through create, start and resume, so the fragments have views by
        // the time the test reads them.
        return Robolectric.buildActivity(QMDetailsFragmentActivity.class, detailsIntent(key, bundle)).setup().get();
    }

    private static Bundle eventId(long id) {
        Bundle b = new Bundle();
        // The ID extra is the row's _id, not its eventId text, so 1 selects ev1.
        b.putLong("ID", id);
        return b;
    }

    private static View part(FragmentActivity host, Class<?> fragmentClass) {
        Fragment f = host.getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
        // A part that was never added has no fragment and is reported as null.
        return f == null ? null : f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A photo file in the app's files; AQuery loads a local path as it loads a URL. */
    private static String photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // The file is replaced each time, so a second call in the same run does not fail on an
        // existing copy.
        Files.copy(new File("src/main/res/drawable/image_speaker_default.png").toPath(), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return file.getAbsolutePath();
    }

    /** Waits for AQuery's background load to reach the image view. */
    private static void assertImageShown(ImageView view) throws InterruptedException {
        // The image is loaded off the test thread, so the drawable is polled for rather than read
        // at once.
        TestEvent.waitUntil(() -> view.getDrawable() != null);
    }

    @Test
    public void eventDetailsShowInfoSpeakersAndSurveys() throws Exception {
        TestEvent.exec("INSERT INTO landmarks (landmarkId, mapId, linkedTable, linkedId) VALUES ('l1', 'map1', 'Events', 'ev1')");
        TestEvent.exec("INSERT INTO speakers (speakerId, firstName, lastName, title, company, smallImageUrl)"
                + " VALUES ('sp1', 'Ada', 'Lind', 'CTO', 'Harbour Labs', ?)", photo());
        TestEvent.exec("INSERT INTO speakereventlinks (speakerId, eventId) VALUES ('sp1', 'ev1')");
        TestEvent.exec("INSERT INTO surveys (surveyId, title) VALUES ('s1', 'Session feedback')");
        TestEvent.exec("INSERT INTO surveyeventlinks (surveyEventLinkId, surveyId, eventId) VALUES ('se1', 's1', 'ev1')");

        // All three parts are present here because ev1 has both a speaker and a survey linked.
        FragmentActivity host = startHost("EventDetails", eventId(1));

        View info = part(host, EventDetailsInfoFragment.class);
        assertEquals("Keynote", text(info, R.id.eventDetailsTitle));
        assertEquals("Tue, May 6, 2014", text(info, R.id.eventDetailsDate));
        // Times are stored as 24-hour strings and shown as a 12-hour range: 9:00:00 to 10:30:00
        // gives 9:00 AM - 10:30 AM.
        assertEquals("9:00 AM - 10:30 AM", text(info, R.id.eventDetailsTime));
        // Location and venue are joined with a comma.
        assertEquals("Hall A, Harbour Hall", text(info, R.id.eventDetailsLocation));
        assertEquals("Location", text(info, R.id.eventDetailsLocationLabel));
        View map = info.findViewById(R.id.eventsDetailsMapButton);
        // The landmark inserted above links the Events table to ev1, which is what makes the
        // button show.
        assertEquals(View.VISIBLE, map.getVisibility());
        map.performClick(); // InteractiveMapDetails is not configured: nothing opens
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());

        View speakers = part(host, EventDetailsSpeakersFragment.class);
        assertEquals("Speakers", text(speakers, R.id.headerSection));
        ViewGroup rows = (ViewGroup) speakers.findViewById(R.id.genericListLayout);
        // One linked speaker gives one row, with the first and last names joined by a space.
        assertEquals(1, rows.getChildCount());
        assertEquals("Ada Lind", text(rows, R.id.speakerRowName));
        assertEquals("CTO", text(rows, R.id.speakerRowTitle));
        assertEquals("Harbour Labs", text(rows, R.id.speakerRowCompany));
        assertImageShown((ImageView) rows.findViewById(R.id.speakerRowImage));

        View surveys = part(host, EventDetailsSurveysFragment.class);
        assertEquals("Surveys", text(surveys, R.id.headerSection));
        assertEquals("Session feedback", text(surveys, R.id.surveyRowTitle));
    }

    @Test
    public void eventInfoShowsDescriptionOrNoDetailsText() {
        // EventInfo goes through the same detail launch, and its screen is an activity built from
        // that intent.
        EventInfoFragment withText = Robolectric.buildActivity(EventInfoFragment.class,
                detailsIntent("EventInfo", eventId(1))).setup().get();
        assertEquals("Opening talk", text(withText.getWindow().getDecorView(), R.id.eventDetailDescription));
        assertEquals(View.VISIBLE, withText.findViewById(R.id.eventDetailDescriptionLayout).getVisibility());
        assertEquals(View.GONE, withText.findViewById(R.id.eventDetailEmptyText).getVisibility());

        EventInfoFragment empty = Robolectric.buildActivity(EventInfoFragment.class,
                detailsIntent("EventInfo", eventId(2))).setup().get();
        assertEquals(View.GONE, empty.findViewById(R.id.eventDetailDescriptionLayout).getVisibility());
        TextView emptyText = (TextView) empty.findViewById(R.id.eventDetailEmptyText);
        assertEquals(View.VISIBLE, emptyText.getVisibility());
        assertEquals("No details available", emptyText.getText().toString());
    }

    @Test
    public void attendeeDetailsFragmentShowsTheAttendee() throws Exception {
        TestEvent.exec("INSERT INTO attendees (attendeeId, firstName, lastName, title, company, mediumImageUrl)"
                + " VALUES ('a1', 'Grace', 'Holm', 'Engineer', 'Blue Pier', ?)", photo());
        Bundle bundle = new Bundle();
        // The attendee screen is keyed by the attendee's text id under this extra, not by row id.
        bundle.putString("activeRecordObjectID", "a1");

        FragmentActivity host = startHost("AttendeeDetailsFragment", bundle);

        assertEquals("Grace Holm", text(host.getWindow().getDecorView(), R.id.attendeeDetailsName));
        assertEquals("Engineer", text(host.getWindow().getDecorView(), R.id.attendeeDetailsTitle));
        assertEquals("Blue Pier", text(host.getWindow().getDecorView(), R.id.attendeeDetailsCompany));
        assertImageShown((ImageView) host.findViewById(R.id.attendeeDetailsPhoto));
    }

    @Test
    public void hostLeavesOutListPartsWithoutContent() {
        // ev2 has no speakers or surveys, so only the info part is added.
        FragmentActivity host = startHost("EventDetails", eventId(2));

        assertNotNull(part(host, EventDetailsInfoFragment.class));
        assertNull(part(host, EventDetailsSpeakersFragment.class));
        assertNull(part(host, EventDetailsSurveysFragment.class));
    }

    @Test
    public void completedSurveyShowsItsMarkAndTakesNoTapAfterTheCallback() {
        TestEvent.exec("INSERT INTO surveys (surveyId, title) VALUES ('s1', 'Session feedback')");
        TestEvent.exec("INSERT INTO surveyeventlinks (surveyEventLinkId, surveyId, eventId) VALUES ('se1', 's1', 'ev1')");
        FragmentActivity host = startHost("EventDetails", eventId(1));
        ViewGroup rows = (ViewGroup) part(host, EventDetailsSurveysFragment.class).findViewById(R.id.genericListLayout);
        // Before completion the mark is hidden and the row still takes taps.
        assertEquals(View.GONE, rows.findViewById(R.id.surveyRowCompleteInd).getVisibility());
        assertTrue(rows.getChildAt(0).hasOnClickListeners());

        // The survey screen records the completion for the user and then sends its callback.
        TestEvent.exec("INSERT INTO UserInfoDB.mycompletedsurveys (surveyId, attendeeId) VALUES ('s1', '')");
        host.sendBroadcast(new Intent("com.dralatix.callback.SurveyCallbackReceiver"));
        // The receiver runs on the main looper, so the looper is idled to deliver the broadcast
        // and rebuild the list.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // The row is redrawn in place rather than added again; its mark shows and its tap is
        // removed.
        assertEquals(1, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.findViewById(R.id.surveyRowCompleteInd).getVisibility());
        assertFalse(rows.getChildAt(0).hasOnClickListeners());
    }

    @Test
    public void mapButtonNeedsALandmarkOfThisEvent() {
        // A landmark of another table, or of another event, does not count.
        TestEvent.exec("INSERT INTO landmarks (mapId, linkedTable, linkedId) VALUES ('m1', 'Speakers', 'ev1')");
        TestEvent.exec("INSERT INTO landmarks (mapId, linkedTable, linkedId) VALUES ('m2', 'Events', 'ev2')");
        View info = part(startHost("EventDetails", eventId(1)), EventDetailsInfoFragment.class);
        // Neither landmark has table Events with linkedId ev1, so the button stays hidden.
        assertEquals(View.GONE, info.findViewById(R.id.eventsDetailsMapButton).getVisibility());

        // A landmark gone since the screen was bound hides the button at the tap.
        View map = part(startHost("EventDetails", eventId(2)), EventDetailsInfoFragment.class)
                .findViewById(R.id.eventsDetailsMapButton);
        assertEquals(View.VISIBLE, map.getVisibility());
        TestEvent.exec("DELETE FROM landmarks");
        // The tap checks for the landmark again; with none left, it hides the button instead of
        // opening a map.
        map.performClick();
        assertEquals(View.GONE, map.getVisibility());
    }
}
