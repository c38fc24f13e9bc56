/*
 * Drives DonationActivity on Robolectric and checks its reasons grid, its column and marquee
 * rules, refresh, home navigation and volume keys. It reaches the screen in one of two ways.
 * donation() walks setup, home and the donate button in order, then runs the queued tasks, so
 * every assertion sees the fetched setup. withReasons() builds the activity straight from a setup
 * JSON written into SPKiosk and never calls runTasks. Cell images arrive off the main thread, so
 * awaitImage polls in real time while idling the main looper.
 */
package com.dralalio.kioskmasjid;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dralalio.kioskmasjid.utill.SPKiosk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DonationActivityTest extends KioskTestSupport {

    @Test
    public void setupsReasonsShowAsADonationGrid() throws InterruptedException {
        DonationActivity donation = donation();
        GridView grid = donation.findViewById(R.id.gridView);

        assertEquals("Masjid Al-Noor", text(donation, R.id.tv_text_header));
        // The four reasons from the 101 setup give four cells at once and four columns, matching
        // the column rule below, where counts up to 16 keep 4 columns.
        assertEquals(4, grid.getChildCount());
        assertEquals(4, grid.getNumColumns());
        assertEquals("General Fund", cellText(grid.getChildAt(0), R.id.tv_reason_text));
        assertEquals("Daily running of the masjid", cellText(grid.getChildAt(0), R.id.tv_subtitle));
        // The third reason's cell background is a gradient whose first color is this yellow, and
        // its label is drawn black on it.
        assertEquals(Color.parseColor("#f9a825"), background(grid.getChildAt(2)));
        assertEquals(Color.BLACK, ((TextView) grid.getChildAt(2).findViewById(R.id.tv_reason_text)).getCurrentTextColor());
        assertTrue(flipper(donation).getChildCount() > 0);

        // The fourth cell's background must become a bitmap within the polling window, or the test
        // fails.
        awaitImage(grid.getChildAt(3));
    }

    @Test
    public void aRecycledCellDropsTheImageOfItsEarlierReason() throws Exception {
        GridView grid = withReasons(20).findViewById(R.id.gridView);
        // With 20 reasons, position 19 is off screen, so getView(19, null) builds a fresh cell for
        // it. That cell is then passed back as convertView for position 0 and recycled.
        assertTrue(grid.getLastVisiblePosition() < 19);
        View cell = grid.getAdapter().getView(19, null, grid);
        grid.getAdapter().getView(0, cell, grid);

        // A separate fresh cell for 19 is waited on until its image lands. The recycled cell must
        // still show reason 0's blue gradient, not the bitmap loaded for 19.
        awaitImage(grid.getAdapter().getView(19, null, grid));
        assertEquals(Color.parseColor("#238fd0"), background(cell));
    }

    @Test
    public void columnsAndMarqueeFollowTheNumberOfReasons() throws Exception {
        // Each row holds the reason count, the expected columns, and 1 if the marquee flipper
        // should have children. For example, 12 reasons keep 4 columns and show the marquee, 13
        // drop the marquee, and 17 is the first count given 5 columns.
        int[][] countColumnsMarquee = {{12, 4, 1}, {13, 4, 0}, {16, 4, 0}, {17, 5, 0}};
        for (int[] row : countColumnsMarquee) {
            DonationActivity donation = withReasons(row[0]);
            GridView grid = donation.findViewById(R.id.gridView);

            assertEquals(row[0], grid.getAdapter().getCount());
            assertEquals(row[1], grid.getNumColumns());
            assertEquals(row[2] == 1, flipper(donation).getChildCount() > 0);
        }
    }

    @Test
    public void pullAndRefreshIconFetchTheSetupAgain() {
        DonationActivity donation = donation();
        int fetched = server.posts("KioskSetup").size();

        donation.onRefresh();
        runTasks();
        assertEquals(fetched + 1, server.posts("KioskSetup").size());

        donation.findViewById(R.id.iv_backbutton).performClick();
        runTasks();
        assertEquals(fetched + 2, server.posts("KioskSetup").size());
        assertEquals(5, flipper(donation).getChildCount());
    }

    @Test
    public void headerLogoAndHomeIconGoHome() {
        DonationActivity donation = donation();
        for (int id : new int[] {R.id.tv_text_header, R.id.iv_logo, R.id.iv_home}) {
            donation.findViewById(id).performClick();
            nextStarted(HomeActivity.class);
        }
        assertTrue(donation.isFinishing());
    }

    @Test
    public void volumeKeysDoNothing() {
        DonationActivity donation = donation();

        assertTrue(donation.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(donation.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
    }

    /**
     * Opens the screen through the home screen's donate button, so DonationActivity gets the
     * intent that home sends. runTasks then lets its setup fetch complete.
     */
    private DonationActivity donation() {
        submitSetup("101", "KIOSK1");
        open(HomeActivity.class).findViewById(R.id.iv_donate).performClick();
        DonationActivity donation = open(DonationActivity.class);
        runTasks();
        return donation;
    }

    /** A stored setup with that many reasons, the last with an image; its refresh is left unrun. */
    private DonationActivity withReasons(int count) throws Exception {
        // Only the last reason gets an image URL, which points at the test server.
        JSONArray reasons = new JSONArray();
        for (int i = 1; i <= count; i++) {
            reasons.put(new JSONObject().put("id", i).put("title", "Reason " + i)
                    .put("image_url", i == count ? server.baseUrl() + "/placeholder.png" : ""));
        }
        JSONObject setup = new JSONObject().put("status", true).put("data", new JSONObject().put("reasons", reasons));
        SPKiosk.setValue(app, "data", setup.toString());
        return Robolectric.buildActivity(DonationActivity.class).setup().get();
    }

    private static void awaitImage(View cell) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds in all. Each pass idles the main
        // looper so that a background change posted from the loader is applied.
        for (int i = 0; i < 200 && !(cell.getBackground() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(cell.getBackground() instanceof BitmapDrawable);
    }

    private static ViewFlipper flipper(DonationActivity donation) {
        return donation.findViewById(R.id.view_flipper);
    }

    private static String cellText(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    private static int background(View cell) {
        // Takes getCurrent() so that a state-list background also works, expects a
        // GradientDrawable, and returns its first gradient color.
        return ((GradientDrawable) cell.getBackground().getCurrent()).getColors()[0];
    }
}
