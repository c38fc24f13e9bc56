/*
 * Robolectric tests for WebViewActivity, which each test reaches through forms(): it calls
 * submitSetup("101", "KIOSK1") and then presses a HomeActivity button through fromHome. The tests
 * check the URL the WebView last loaded, that links stay in the same view, that no ProgressDialog
 * is left showing, that refresh posts KioskSetup again, and that the header, logo and home icon
 * finish the screen.
 */
package com.dralalio.kioskmasjid;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends KioskTestSupport {

    @Test
    public void formsAndPollsButtonsOpenTheirPages() {
        WebViewActivity forms = forms();
        assertEquals(server.baseUrl() + "/forms", shadowOf(webView(forms)).getLastLoadedUrl());
        assertEquals("Masjid Al-Noor", text(forms, R.id.tv_text_header));

        // fromHome needs the previous screen to have opened Home, and the home icon does this, as
        // headerLogoAndHomeIconGoHome checks.
        forms.findViewById(R.id.iv_home).performClick();
        WebViewActivity polls = fromHome(R.id.iv_polls);
        assertEquals(server.baseUrl() + "/polls", shadowOf(webView(polls)).getLastLoadedUrl());
    }

    @Test
    public void linksOpenInsideTheKiosk() {
        WebView view = webView(forms());
        String link = server.baseUrl() + "/polls";

        // A true return means the client handled the URL itself, so the check below confirms it
        // was loaded into this same WebView.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aRedirectedLoadLeavesNoLoadingDialogBehind() {
        WebView view = webView(forms());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Two starts before one finish mimic a redirect; the loop then requires every
        // ProgressDialog ever shown to be closed, whichever start opened it.
        client.onPageStarted(view, server.baseUrl() + "/forms", null);
        client.onPageStarted(view, server.baseUrl() + "/polls", null);
        client.onPageFinished(view, server.baseUrl() + "/polls");

        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void refreshFetchesTheKioskSetupAgain() {
        WebViewActivity web = forms();
        // The count is taken after setup and navigation, so the check below counts only the
        // refresh click, and index fetched is that new post.
        int fetched = server.posts("KioskSetup").size();

        web.findViewById(R.id.iv_backbutton).performClick();
        runTasks();
        assertEquals(fetched + 1, server.posts("KioskSetup").size());
        assertEquals("KIOSK1", server.posts("KioskSetup").get(fetched).get("kiosk_key"));
    }

    @Test
    public void headerLogoAndHomeIconGoHome() {
        WebViewActivity web = forms();
        // Each click must finish the activity; the screen is then reopened from Home for the next
        // id.
        for (int id : new int[] {R.id.tv_text_header, R.id.iv_logo, R.id.iv_home}) {
            web.findViewById(id).performClick();
            assertTrue(web.isFinishing());
            web = fromHome(R.id.iv_forms);
        }
    }

    private WebViewActivity forms() {
        submitSetup("101", "KIOSK1");
        return fromHome(R.id.iv_forms);
    }

    /** Fails unless the last screen opened Home. */
    private WebViewActivity fromHome(int button) {
        HomeActivity home = open(HomeActivity.class);
        runTasks();
        home.findViewById(button).performClick();
        WebViewActivity web = open(WebViewActivity.class);
        runTasks();
        return web;
    }

    private static WebView webView(WebViewActivity activity) {
        return activity.findViewById(R.id.webView);
    }
}
