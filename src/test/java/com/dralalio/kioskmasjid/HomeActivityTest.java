/*
 * Checks HomeActivity after a real setup flow against two server kiosks. Kiosk 101/KIOSK1 shows
 * banners and all four buttons. Kiosk 202/KIOSK2 has no banners and shows only donate. home()
 * submits setup, opens the home intent that the login screen started, and runs its queued fetches.
 * The tests then read the header, prayer times, banner slider, marquee flipper and button
 * visibility, count server requests, and follow the intent each button starts.
 */
package com.dralalio.kioskmasjid;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeActivityTest extends KioskTestSupport {

    private HomeActivity home(String masjidId, String kioskId) {
        submitSetup(masjidId, kioskId);
        HomeActivity home = open(HomeActivity.class);
        runTasks();
        return home;
    }

    @Test
    public void homeShowsTheMasjidTodaysPrayersAndBanners() {
        HomeActivity home = home("101", "KIOSK1");

        assertEquals("Masjid Al-Noor", text(home, R.id.tv_text_header));
        assertEquals("5:10 AM", text(home, R.id.tv_fajr));
        assertEquals("7:32 PM", text(home, R.id.tv_maghrib));
        assertEquals("9:15 PM", text(home, R.id.tv_isha_iquama));
        assertEquals("1:30 PM", text(home, R.id.tv_jummah));
        LinearLayout banners = (LinearLayout) home.findViewById(R.id.ll_banner_container);
        // The banner container's first child holds a SliderLayout. While banners are shown, the
        // marquee flipper stays empty.
        assertTrue(banners.getChildAt(0).findViewById(R.id.slider) instanceof SliderLayout);
        assertEquals(0, ((ViewFlipper) home.findViewById(R.id.view_flipper)).getChildCount());
        for (int button : new int[]{R.id.iv_donate, R.id.iv_forms, R.id.iv_employee, R.id.iv_polls}) {
            assertTrue(shown(home, button));
        }
    }

    @Test
    public void noBannersShowTheDonateFlipperAndTheSetupHidesItsButtons() {
        HomeActivity home = home("202", "KIOSK2");

        ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.view_flipper);
        // With no banners, the flipper gets two views, and the first one shows the
        // donate_generously string.
        assertEquals(2, flipper.getChildCount());
        assertEquals(app.getString(R.string.donate_generously),
                ((TextView) flipper.getChildAt(0).findViewById(R.id.tv_marquee)).getText().toString());
        assertTrue(shown(home, R.id.iv_donate));
        // The hidden buttons here are set by KIOSK2's setup, not by the missing banners.
        assertFalse(shown(home, R.id.iv_forms));
        assertFalse(shown(home, R.id.iv_employee));
        assertFalse(shown(home, R.id.iv_polls));
    }

    @Test
    public void homeAndRefreshIconsFetchAllAgain() {
        HomeActivity home = home("101", "KIOSK1");
        // Each of the four requests is counted before and after both icons are clicked.
        String[] actions = {"KioskSetup", "prayerTimings", "getKioskeBanners", "AppUpdate"};
        int[] before = new int[actions.length];
        for (int i = 0; i < actions.length; i++) {
            before[i] = server.posts(actions[i]).size();
        }

        home.findViewById(R.id.iv_backbutton).performClick();
        home.findViewById(R.id.iv_home).performClick();
        runTasks();

        for (int i = 0; i < actions.length; i++) {
            // Each icon triggers one full fetch, so every count grows by exactly two.
            assertEquals(actions[i], before[i] + 2, server.posts(actions[i]).size());
        }
    }

    @Test
    public void eachButtonOpensItsScreen() {
        HomeActivity home = home("101", "KIOSK1");

        home.findViewById(R.id.iv_donate).performClick();
        nextStarted(DonationActivity.class);
        home.findViewById(R.id.iv_forms).performClick();
        // Forms and polls both open WebViewActivity, with a web_url built on the server's base
        // URL.
        assertEquals(server.baseUrl() + "/forms", nextStarted(WebViewActivity.class).getStringExtra("web_url"));
        home.findViewById(R.id.iv_employee).performClick();
        nextStarted(EmployeeCheckActivity.class);
        home.findViewById(R.id.iv_polls).performClick();
        assertEquals(server.baseUrl() + "/polls", nextStarted(WebViewActivity.class).getStringExtra("web_url"));
    }
}
