/*
 * Runs AppUtils' static helpers under Robolectric: the split of a duration by unit name, a toast
 * requested from a plain thread, and the e-mail shape check.
 */
package com.tortatec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The split of a duration into its time parts, toasts from any thread and the e-mail check. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void timePartsAreRemaindersWithinTheNextUnit() {
        // This is 26 h 2 min 5.999 s, or 93,725,999 ms. The seconds part is 5 with the
        // milliseconds dropped, the minutes part is 2, and the hours part is 2 because 26 wraps at
        // 24.
        long millis = ((26 * 60 + 2) * 60 + 5) * 1000L + 999;
        assertEquals(5, AppUtils.getTimeComponent(millis, "SECONDS"));
        // Unit names are matched regardless of case.
        assertEquals(2, AppUtils.getTimeComponent(millis, "minutes"));
        assertEquals(2, AppUtils.getTimeComponent(millis, "HOURS"));
        assertEquals(0, AppUtils.getTimeComponent(millis, "DAYS"));

        long start = 1_700_000_000_000L;
        // getTimeDifference splits end minus start the same way, so with the same gap the parts
        // match the direct split.
        assertEquals(5, AppUtils.getTimeDifference(start + millis, start, "SECONDS"));
        assertEquals(2, AppUtils.getTimeDifference(start + millis, start, "MINUTES"));
        assertEquals(2, AppUtils.getTimeDifference(start + millis, start, "hours"));
        assertEquals(0, AppUtils.getTimeDifference(start + millis, start, "DAYS"));
    }

    @Test
    public void toastAskedForOnAThreadWithoutLooperShowsOnTheMainThread() throws InterruptedException {
        Throwable[] failure = new Throwable[1];
        // A new Thread has no Looper, and the test requires showToast to complete there without
        // throwing.
        Thread worker = new Thread(() -> {
            try {
                AppUtils.showToast("Connection timeout, Please retry");
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        worker.join();
        assertNull(failure[0]);
        // The toast was only posted, so the main looper is run before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connection timeout, Please retry", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailNeedsNameAtSignAndDottedDomain() {
        // Dots, plus signs, hyphens and apostrophes are all accepted in their places.
        for (String valid : new String[] {"coach@club.example", "first.last+u12@mail.club-site.org", "o'neil@club.ie"}) {
            assertTrue(valid, AppUtils.isValidEmail(valid));
        }
        for (String invalid : new String[] {"coach@club", "coach.club.example", "@club.example", "coach@@club.example",
                "coach @club.example", "coach@club.example.", "", null}) {
            assertFalse(invalid, AppUtils.isValidEmail(invalid));
        }
    }
}
