/*
 * Tests the date and time helpers that format stored announcement dates, and the queries for
 * current announcements. Timestamps are in seconds. Relative display depends on the current time,
 * so expected values are computed from the same clock. Each test builds its own event data.
 */
package com.dralatix.baseutil;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dralatix.quickstart.model.Announcement;
import com.dralatix.testutil.TestEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilRulesTest {

    @Test
    public void dateTimeExtensionsReadStoredDatesAndTimes() throws Exception {
        long ts = DateTimeExtensions.convertToUnixTimestamp("9:05:00", "2014-03-04", "H:mm:ss");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2014-03-04 09:05").getTime() / 1000, ts);
        // A time that cannot be parsed gives 0 rather than an exception.
        assertEquals(0, DateTimeExtensions.convertToUnixTimestamp("soon", "2014-03-04", "H:mm:ss"));

        long now = System.currentTimeMillis() / 1000;
        // Up to an hour old, a time is shown as "N min ago". Three days old, it is shown with the
        // given date pattern.
        assertEquals("5 min ago", DateTimeExtensions.showDelayedTimeFromDateTime(now - 5 * 60, "MMM d"));
        assertEquals(new SimpleDateFormat("MMM d").format(new Date((now - 3 * 86400) * 1000)),
                DateTimeExtensions.showDelayedTimeFromDateTime(now - 3 * 86400, "MMM d"));
        // At 61 minutes old, the result depends on the date: the clock time ("h:mm a") on the same
        // day, or the date pattern after midnight. today picks which one to expect.
        long earlier = now - 61 * 60;
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        boolean today = day.format(new Date(earlier * 1000)).equals(day.format(new Date(now * 1000)));
        assertEquals(new SimpleDateFormat(today ? "h:mm a" : "MMM d").format(new Date(earlier * 1000)),
                DateTimeExtensions.showDelayedTimeFromDateTime(String.valueOf(earlier), "MMM d"));

        assertEquals("1:05 PM", DateTimeExtensions.formatTime("13:05:00"));
        assertEquals("09:05", DateTimeExtensions.formatTime("9:05:00", "HH:mm"));
        assertEquals("Tue, Mar 4, 2014", DateTimeExtensions.formatDateString("2014-03-04", "EEE, MMM d, yyyy"));
        // formatTime returns unparseable input unchanged.
        assertEquals("soon", DateTimeExtensions.formatTime("soon"));
    }

    /**
     * Closes the cursor after reading, so it must not be used afterwards.
     */
    private static String titles(Cursor cursor) {
        StringBuilder titles = new StringBuilder();
        for (Announcement a : Announcement.getAnnouncements(cursor)) {
            titles.append(a.getString("title")).append(' ');
        }
        cursor.close();
        return titles.toString().trim();
    }

    @Test
    public void currentAnnouncementsAreActivePublishedAndDueNewestFirstAndPage() {
        TestEvent.create("rules");
        String sql = "INSERT INTO announcements (title, scheduledDate, scheduledTime, publish, qmActive) VALUES (?, ?, ?, ?, ?)";
        TestEvent.exec(sql, "nine", "2014-03-04", "9:05:00", 1, 1);
        TestEvent.exec(sql, "ten", "2014-03-04", "10:00:00", 1, 1);
        TestEvent.exec(sql, "before", "2014-03-03", "23:00:00", 1, 1);
        TestEvent.exec(sql, "inactive", "2014-03-04", "11:00:00", 1, 0);
        TestEvent.exec(sql, "unpublished", "2014-03-04", "11:00:00", 0, 1);
        Date later = new Date(System.currentTimeMillis() + 3600 * 1000L);
        TestEvent.exec(sql, "later", new SimpleDateFormat("yyyy-MM-dd").format(later),
                new SimpleDateFormat("H:mm:ss").format(later), 1, 1);

        // Only active, published rows whose date and time are not in the future are included,
        // newest first, so "later", "inactive" and "unpublished" are dropped.
        assertEquals("ten nine before", titles(Announcement.getCurrentAnnouncements()));
        // The arguments are an offset and a count: (1, 20) skips "ten", and (0, 1) keeps only
        // "ten".
        assertEquals("nine before", titles(Announcement.getCurrentLimitedAnnouncements(1, 20)));
        assertEquals("ten", titles(Announcement.getCurrentLimitedAnnouncements(0, 1)));
    }
}
