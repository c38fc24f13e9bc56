/*
 * Checks the setup screen that the manifest launches. On success the kiosk key is posted
 * upper-cased, the masjid name, admin password and device id are stored in SPKiosk, and home
 * opens. Empty fields, a refused request or a request with no answer show dialogs instead, and a
 * refusal stores no kiosk_id. First launch offers the Wifi settings through a custom dialog.
 */
package com.dralalio.kioskmasjid;

import android.app.Dialog;
import android.widget.TextView;

import com.dralalio.kioskmasjid.utill.SPKiosk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends KioskTestSupport {

    @Test
    public void setupStoresTheKioskAndOpensHome() {
        submitSetup("101", "kiosk1");

        // The typed lowercase kiosk1 is sent as KIOSK1.
        assertEquals("KIOSK1", server.posts("KioskSetup").get(0).get("kiosk_key"));
        assertEquals("Masjid Al-Noor", SPKiosk.getValue(app, "merchantName"));
        assertEquals("4321", SPKiosk.getValue(app, "admin_password"));
        assertEquals("tablet-1", SPKiosk.getValue(app, "deviceId"));
        nextStarted(HomeActivity.class);
    }

    @Test
    public void firstRunOffersTheWifiSettings() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do You want to open Wifi Setting?",
                ((TextView) dialog.findViewById(R.id.tv_custom_dialog_text)).getText().toString());

        dialog.findViewById(R.id.tv_update).performClick();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void emptyFieldsAreAskedForBeforeAnyRequest() {
        // Both empty-field cases run in one test, and the second submitSetup launches a new login
        // screen.
        submitSetup("", "KIOSK1");
        assertEquals("Please Enter Masjid Id", dialogMessage());

        submitSetup("101", "");
        assertEquals("Please Enter Kiosk Id", dialogMessage());
        // Neither empty field sends a request.
        assertEquals(0, server.posts("KioskSetup").size());
    }

    @Test
    public void refusalShowsTheServersMessage() {
        submitSetup("101", "KIOSK9");

        assertEquals("Invalid Kiosk Id", dialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", SPKiosk.getValue(app, "kiosk_id"));
    }

    @Test
    public void noAnswerAsksForTheInternetAndOpensTheWifiPicker() {
        // Stopping the server first means the setup request gets no answer.
        server.stop();
        submitSetup("101", "KIOSK1");

        assertEquals("Please Connect to Internet.", dialogMessage());
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(app).getNextStartedActivity().getAction());
    }
}
