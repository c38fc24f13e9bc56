/*
 * Walks a donation from the reason grid through the swipe screen and the card form to the payment,
 * using a test server and Robolectric's main looper for timing. pick chooses a masjid setup and a
 * reason cell, swipe types a track and waits for the form, and submit clicks submit and runs the
 * queued network tasks. The tests then check what the server was sent, which dialog or screen
 * followed, and how long each screen stays open when idle.
 */
package com.dralalio.kioskmasjid;

import android.app.Activity;
import android.app.Dialog;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardDonationTest extends KioskTestSupport {

    /**
     * This is track 1 data holding the account 4111111111111111, whose Luhn sum is 8 + 7×2 + 8×1 =
     * 30, the name DOE/JOHN, and 3912, which the form shows as year 39 and month 12.
     */
    private static final String VISA = "%B4111111111111111^DOE/JOHN^3912101000000000000?";

    @Test
    public void swipedCardPaysForTheChosenReasonAndThanks() {
        MagneticDataDialog form = swipe(pick("101", "KIOSK1", 1), VISA);
        // The track's LAST/FIRST name is shown with the first name first.
        assertEquals("JOHN DOE", text(form, R.id.et_firstname));
        EditText number = form.findViewById(R.id.et_account_number);
        assertEquals("4111111111111111", number.getText().toString());
        // The number field displays only the last four digits, with twelve stars for the other
        // twelve.
        assertEquals("************1111", masked(number));
        assertEquals("12", text(form, R.id.et_exp_month));
        assertEquals("39", text(form, R.id.et_exp_year));

        form.findViewById(R.id.tv_hundred).performClick();
        submit(form);
        Map<String, String> paid = server.posts("getCard").get(0);
        assertEquals("Visa", paid.get("card_type"));
        assertEquals("100", paid.get("amount"));
        // The second grid cell, index 1 in pick, is sent as reason_id "2".
        assertEquals("2", paid.get("reason_id"));

        ThankyouActivity thanks = open(ThankyouActivity.class);
        assertEquals("Your Payment towards Zakat is highly appreciated.", text(thanks, R.id.tv_thankyou));
        // After fifteen seconds the thank-you screen opens the donation grid and finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        nextStarted(DonationActivity.class);
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void amountButtonsOfferTheReasonsAmounts() {
        MagneticDataDialog form = form();
        // The form opens with 20 already entered, and each amount button replaces the field's
        // text.
        assertEquals("20", text(form, R.id.et_amount_dialog));
        form.findViewById(R.id.tv_hundred).performClick();
        assertEquals("100", text(form, R.id.et_amount_dialog));
        form.findViewById(R.id.tv_fifty).performClick();
        assertEquals("50", text(form, R.id.et_amount_dialog));
        form.findViewById(R.id.tv_twenty).performClick();
        assertEquals("20", text(form, R.id.et_amount_dialog));
    }

    @Test
    public void formFollowsTheMasjidsSettings() {
        MagneticDataDialog form = form();
        RadioGroup terms = form.findViewById(R.id.radio_group);
        String[] titles = {"OneTime", "Weekly", "Monthly", "Yearly"};
        assertEquals(titles.length, terms.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) terms.getChildAt(i)).getText().toString());
        }
        // Masjid 101 shows the CVV and recurrence rows, and masjid 202 below hides both.
        assertTrue(shown(form, R.id.ll_cvv_container) && shown(form, R.id.ll_recurring));

        form = swipe(pick("202", "KIOSK2", 0), VISA);
        assertFalse(shown(form, R.id.ll_cvv_container) || shown(form, R.id.ll_recurring));
    }

    @Test
    public void emptyFieldsAreAskedForInOrder() {
        MagneticDataDialog form = form();
        // Exp month appears twice: first it is filled with 13, which the next submit refuses as
        // invalid, then with 12.
        int[] fields = {R.id.et_amount_dialog, R.id.et_firstname, R.id.et_account_number,
                R.id.et_exp_month, R.id.et_exp_month, R.id.et_exp_year};
        String[] fills = {"10", "JOHN DOE", "4111111111111111", "13", "12", "39"};
        String[] messages = {"Please enter amount.", "Please enter Card holder name.", "Please enter Card number.",
                "Please enter Exp month.", "Please enter valid Exp month.", "Please enter Exp Year."};
        for (int field : fields) {
            set(form, field, "");
        }
        // Each pass submits, expects the message for the first field still empty or wrong, and
        // then fills that field, so the messages must come in this order.
        for (int i = 0; i < messages.length; i++) {
            submit(form);
            assertEquals(messages[i], dialogMessage());
            set(form, fields[i], fills[i]);
        }
        // The loop never submits after its last fill, so a check stopped every submit and nothing
        // reached getCard.
        assertEquals(0, server.posts("getCard").size());
    }

    @Test
    public void declinedCardOffersRetryAndReportToTheAdmin() {
        // Changing the last digit to 2 makes the Luhn sum 31 instead of 30.
        MagneticDataDialog form = swipe(pick("101", "KIOSK1", 1), VISA.replace("1111^", "1112^"));
        submit(form);
        Dialog declined = ShadowDialog.getLatestDialog();
        assertEquals("Card declined: invalid card number",
                ((TextView) declined.findViewById(R.id.tv_custom_dialog_text)).getText().toString());
        // Retry closes the decline dialog, and the second submit brings the dialog back so it can
        // be reported.
        declined.findViewById(R.id.tv_retry).performClick();
        assertFalse(declined.isShowing());

        submit(form);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_mail).performClick();
        runTasks();
        // The report is expected to carry transaction id TXN1002, and the form then shows the sent
        // message.
        assertEquals("TXN1002", server.posts("sendKioskErrorToAdmin").get(0).get("transaction_id"));
        assertEquals("Your report has been sent to the admin.", dialogMessage());
    }

    @Test
    public void refusalAndNoAnswerShowTheirMessage() {
        MagneticDataDialog form = form();
        set(form, R.id.et_amount_dialog, "0");
        submit(form);
        // A zero amount is not empty, so it gets past the empty-field checks and is answered with
        // this refusal.
        assertEquals("Invalid amount", dialogMessage());

        // With the server stopped the post gets no answer, which the form reports as no connection
        // while it stays open.
        server.stop();
        submit(form);
        assertEquals("Please Connect to Internet.", dialogMessage());
        assertFalse(form.isFinishing());
    }

    @Test
    public void idleSwipeScreenAndFormCloseThemselves() {
        SwipeCard idle = pick("101", "KIOSK1", 0);
        // The swipe screen closes after 15 idle seconds and not at 14, and the form below closes
        // at 30 and not at 29.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertFalse(idle.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(idle.isFinishing());

        MagneticDataDialog form = form();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(form.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(form.isFinishing());
    }

    @Test
    public void paymentInProgressOutlastsTheFormsIdleTimeout() {
        MagneticDataDialog form = form();
        // Submitting without running the tasks leaves the payment pending for the whole 31
        // seconds.
        form.findViewById(R.id.btn_submit).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The pending payment keeps the form open past its 30-second limit.
        assertFalse(form.isFinishing());

        runTasks();
        nextStarted(ThankyouActivity.class);
    }

    @Test
    public void thankYouCloseIconGoesHomeAndATapOnlyFinishes() {
        for (int id : new int[] {R.id.iv_close, R.id.ll_parent}) {
            ThankyouActivity thanks = Robolectric.buildActivity(ThankyouActivity.class).setup().get();
            thanks.findViewById(id).performClick();
            if (id == R.id.iv_close) {
                nextStarted(HomeActivity.class);
            }
            assertTrue(thanks.isFinishing());
            // No start follows 15 seconds later, so closing the thank-you screen also ends its
            // return timer.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void screensReleaseTheirWakeLockWhenClosed() {
        submitSetup("101", "KIOSK1");
        for (Class<? extends Activity> screen : Arrays.asList(SwipeCard.class, MagneticDataDialog.class,
                ReccurencedialogActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // The lock is taken right after setup, so it is the one this screen acquired.
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            assertTrue(lock.isHeld());
            controller.destroy();
            assertFalse(screen.getSimpleName(), lock.isHeld());
        }
    }

    @Test
    public void recurrenceChoicesOpenTheSwipeScreenAndCloseEndsIt() {
        for (int choice : new int[] {R.id.tv_One_time, R.id.tv_reccurence, R.id.im_close}) {
            ReccurencedialogActivity dialog = Robolectric.buildActivity(ReccurencedialogActivity.class).setup().get();
            dialog.findViewById(choice).performClick();
            if (choice != R.id.im_close) {
                nextStarted(SwipeCard.class);
            }
            assertTrue(dialog.isFinishing());
        }
        // Closing with im_close starts nothing, and no start is left over from the earlier
        // choices.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private SwipeCard pick(String masjidId, String kioskId, int reason) {
        submitSetup(masjidId, kioskId);
        open(HomeActivity.class).findViewById(R.id.iv_donate).performClick();
        DonationActivity donation = open(DonationActivity.class);
        // The tasks run before the grid is read, so its cells exist when one is clicked.
        runTasks();
        ((GridView) donation.findViewById(R.id.gridView)).getChildAt(reason).findViewById(R.id.ll_parent).performClick();
        return open(SwipeCard.class);
    }

    /** Types the track as the reader does, and the CVV as the donor does; the swipe screen's Timer opens the form. */
    private MagneticDataDialog swipe(SwipeCard swipe, String track) {
        ((EditText) swipe.findViewById(R.id.et_swipe_card)).setText(track);
        // Polls at most 200 times, 50 ms apart, which is about 10 seconds of real time. Parking
        // lets the Timer thread run and idling the looper runs what it posted, until the swipe
        // screen is finishing and a start is pending.
        for (int i = 0; i < 200 && (!swipe.isFinishing() || shadowOf(app).peekNextStartedActivity() == null); i++) {
            LockSupport.parkNanos(50_000_000L);
            shadowOf(getMainLooper()).idle();
        }
        MagneticDataDialog form = open(MagneticDataDialog.class);
        set(form, R.id.et_cvv, "123");
        return form;
    }

    private MagneticDataDialog form() {
        return swipe(pick("101", "KIOSK1", 1), VISA);
    }

    private void submit(MagneticDataDialog form) {
        form.findViewById(R.id.btn_submit).performClick();
        // Runs the network work the click queued, so the reply is handled before the caller
        // checks.
        runTasks();
    }

    private static String masked(EditText field) {
        // Applies the field's transformation to get the text as displayed, for example
        // "************1111", rather than the stored digits.
        return new StringBuilder(field.getTransformationMethod().getTransformation(field.getText(), field)).toString();
    }

    private static void set(MagneticDataDialog form, int id, String value) {
        ((TextView) form.findViewById(id)).setText(value);
    }
}
