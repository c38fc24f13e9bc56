/*
 * Checks the employee check-in screen, opened from home after setup. A badge track typed into the
 * swipe field is rewritten after a delay. A typed or swiped id is posted as checkinEmployee when
 * the check-in or check-out icon is pressed. Each flow runs employeeScreen or fromHome, types,
 * clicks, and then runTasks so the request and its toast settle. Results are read from toasts,
 * dialogs, started intents and the server's recorded posts.
 */
package com.dralalio.kioskmasjid;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EmployeeCheckActivityTest extends KioskTestSupport {

    @Test
    public void badgeSwipeChecksInAndOpensHome() {
        EmployeeCheckActivity screen = employeeScreen();
        ((TextView) screen.findViewById(R.id.et_swipe_card_magnet)).setText("%1001^2002^3003^4004?");
        // The swipe is parsed after a delay on the main looper. Two seconds of fake time run it,
        // joining the track's four fields with spaces.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1001 2002 3003 4004", text(screen, R.id.et_swipe_card_magnet));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A next-task time of ZERO means the looper queue is empty after the field was rewritten.
        assertEquals("the swipe is parsed once", Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());

        screen.findViewById(R.id.iv_checkin).performClick();
        runTasks();

        // The posted employee_id is the rewritten swipe, not the raw track.
        assertEquals("1001 2002 3003 4004", server.posts("checkinEmployee").get(0).get("employee_id"));
        assertEquals("Amina Yusuf checked in", ShadowToast.getTextOfLatestToast());
        nextStarted(HomeActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void showsTodaysDateAndClock() {
        // The time is taken before and after opening, so the shown date and clock match one of the
        // two even if a minute turns during setup.
        Date from = new Date();
        EmployeeCheckActivity screen = employeeScreen();
        Date to = new Date();

        assertNow("dd MMM yyyy", from, to, text(screen, R.id.tv_todaydate));
        assertNow("hh:mm a", from, to, text(screen, R.id.tv_clock));
    }

    @Test
    public void typedIdChecksInThenOut() {
        typeIdAndPress(employeeScreen(), "1001", R.id.iv_checkin);
        assertEquals("Amina Yusuf checked in", ShadowToast.getTextOfLatestToast());

        // Check-in started HomeActivity, and fromHome opens home from that intent before going to
        // the check screen again.
        typeIdAndPress(fromHome(), "1001", R.id.iv_chekout);
        assertEquals("Amina Yusuf checked out", ShadowToast.getTextOfLatestToast());
        // Index 1 is the check-out post; index 0 was the check-in.
        assertEquals("1001", server.posts("checkinEmployee").get(1).get("employee_id"));
        nextStarted(HomeActivity.class);
    }

    @Test
    public void unknownIdIsRefusedAndStays() {
        EmployeeCheckActivity screen = employeeScreen();
        typeIdAndPress(screen, "9999", R.id.iv_checkin);

        assertEquals("Employee not found", ShadowToast.getTextOfLatestToast());
        // After a refused id no activity is started and the screen stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void noIdIsAskedForAndNothingIsSent() {
        EmployeeCheckActivity screen = employeeScreen();
        screen.findViewById(R.id.iv_checkin).performClick();
        assertEquals("Please enter Employee Id", dialogMessage());

        // Check-out with an empty field shows the same prompt, and even after running tasks no
        // request has reached the server.
        screen.findViewById(R.id.iv_chekout).performClick();
        runTasks();
        assertEquals("Please enter Employee Id", dialogMessage());
        assertTrue(server.posts("checkinEmployee").isEmpty());
    }

    private EmployeeCheckActivity employeeScreen() {
        submitSetup("101", "KIOSK1");
        return fromHome();
    }

    private EmployeeCheckActivity fromHome() {
        HomeActivity home = open(HomeActivity.class);
        runTasks();
        home.findViewById(R.id.iv_employee).performClick();
        EmployeeCheckActivity screen = open(EmployeeCheckActivity.class);
        runTasks();
        return screen;
    }

    private void typeIdAndPress(EmployeeCheckActivity screen, String id, int button) {
        // Tapping the enter-detail text reveals the manual id field, which must be visible before
        // anything is typed into it.
        screen.findViewById(R.id.tv_custom_dialog_text_enter_detail).performClick();
        assertTrue(shown(screen, R.id.et_swipe_card));
        ((TextView) screen.findViewById(R.id.et_swipe_card)).setText(id);
        screen.findViewById(button).performClick();
        runTasks();
    }

    private static void assertNow(String pattern, Date from, Date to, String shown) {
        // Locale.ENGLISH fixes month names and AM/PM, so the expected text does not depend on the
        // JVM's default locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        assertTrue(shown, shown.equals(format.format(from)) || shown.equals(format.format(to)));
    }
}
