/*
 * Drives admin mode through the real screens: the password dialog behind the setting icon, the
 * admin icon's menu, and the update dialog that the menu opens. Each test first submits kiosk
 * setup "101"/"KIOSK1", after which the tests expect "4321" to be the accepted password.
 */
package com.dralalio.kioskmasjid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dralalio.kioskmasjid.utill.SPAdmin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdminModeTest extends KioskTestSupport {

    private static void enterPassword(Activity screen, String password) {
        screen.findViewById(R.id.iv_setting).performClick();
        // The password dialog is taken as the latest dialog shown, so no other dialog may open
        // between the click and this line.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued on the main looper, such as the toast that the checks
        // read.
        shadowOf(getMainLooper()).idle();
    }

    private static void chooseFromAdminMenu(Activity screen, int item) {
        screen.findViewById(R.id.iv_admin_mode).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Index 0 is Update App and 1 is Exit Admin Mode, the order the menu adds them in.
        // performIdentifierAction reaches the same listener a tap would.
        menu.getMenu().performIdentifierAction(menu.getMenu().getItem(item).getItemId(), 0);
    }

    @Test
    public void setupsPasswordTurnsAdminModeOnOnEveryScreen() {
        submitSetup("101", "KIOSK1");
        HomeActivity home = open(HomeActivity.class);

        enterPassword(home, "");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        enterPassword(home, "9999");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // An empty or wrong entry leaves the admin icon hidden.
        assertFalse(shown(home, R.id.iv_admin_mode));

        enterPassword(home, "4321");
        assertTrue(shown(home, R.id.iv_admin_mode));
        home.findViewById(R.id.iv_donate).performClick();
        // The flag is stored, so the next screen opened from home shows the admin icon too.
        assertTrue(shown(open(DonationActivity.class), R.id.iv_admin_mode));
    }

    @Test
    public void adminMenuOpensTheReportedUpdateAndLeavesAdminMode() {
        submitSetup("101", "KIOSK1");
        HomeActivity home = open(HomeActivity.class);
        // Without running the queued tasks no live_version is stored, as the last test shows by
        // getting the up-to-date toast.
        runTasks();
        enterPassword(home, "4321");

        chooseFromAdminMenu(home, 0);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(text(update.findViewById(R.id.tv_custom_dialog_text)).contains("1.0.25"));
        update.findViewById(R.id.tv_update).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download address is the one the test server reported, opened as a view intent.
        assertEquals(server.baseUrl() + "/apk/kioskmasjid-1.0.25.apk", download.getDataString());

        chooseFromAdminMenu(home, 1);
        assertFalse(shown(home, R.id.iv_admin_mode));
        assertEquals("", SPAdmin.getValue(app, "admin_mode"));
    }

    @Test
    public void withNoNewerVersionTheMenuSaysTheAppIsUpToDate() {
        submitSetup("101", "KIOSK1");
        HomeActivity home = open(HomeActivity.class);
        enterPassword(home, "4321");

        chooseFromAdminMenu(home, 0);
        assertEquals("App is up to date", ShadowToast.getTextOfLatestToast());
    }

    private static String text(android.view.View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
