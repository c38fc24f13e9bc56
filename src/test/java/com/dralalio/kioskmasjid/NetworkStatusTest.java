/*
 * Simulates losing and regaining connectivity. It sets mobile and Wifi network info in the shadow
 * ConnectivityManager and broadcasts CONNECTIVITY_ACTION, then checks the home and donation
 * screens. Offline shows the warning text while cached prayer times, banners and reasons stay.
 * Going online again hides the warning and sends one new setup fetch.
 */
package com.dralalio.kioskmasjid;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkStatusTest extends KioskTestSupport {

    private static final String OFFLINE = "Internet Connection not available! DO NOT MAKE CARD TRANSACTION.";

    private void network(NetworkInfo.State state, NetworkInfo.DetailedState detailedState) {
        // Both network types get the same state, so neither reads as connected when the other is
        // down. The looper idle then delivers the broadcast to registered receivers.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailedState, type, 0, true, state));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void offlineHomeShowsTheBannerAndCachedDataThenOnlineFetchesAgain() {
        submitSetup("101", "KIOSK1");
        HomeActivity home = open(HomeActivity.class);
        runTasks();
        ((TextView) home.findViewById(R.id.tv_fajr)).setText("");

        network(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);
        assertTrue(shown(home, R.id.tv_home_networkStatus));
        assertEquals(OFFLINE, text(home, R.id.tv_home_networkStatus));
        assertEquals("5:10 AM", text(home, R.id.tv_fajr));
        // The banner container still has exactly one child after the offline reload.
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.ll_banner_container)).getChildCount());

        int setups = server.posts("KioskSetup").size();
        network(NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
        runTasks();
        assertFalse(shown(home, R.id.tv_home_networkStatus));
        // Reconnecting sends exactly one more KioskSetup.
        assertEquals(setups + 1, server.posts("KioskSetup").size());
    }

    @Test
    public void offlineDonationShowsTheCachedReasons() {
        submitSetup("101", "KIOSK1");
        // Built directly with no intent, so it can only use the setup that submitSetup stored.
        DonationActivity donation = Robolectric.buildActivity(DonationActivity.class).setup().get();
        GridView grid = (GridView) donation.findViewById(R.id.gridView);
        // Removing the adapter proves that the later count comes from an adapter set again on
        // going offline.
        grid.setAdapter(null);

        network(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);
        assertEquals(OFFLINE, text(donation, R.id.tv_home_networkStatus));
        assertEquals(4, grid.getAdapter().getCount());
    }
}
