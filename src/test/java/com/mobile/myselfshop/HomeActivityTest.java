package com.mobile.myselfshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.mobile.myselfshop.activity.HomeActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Checks the electricity screen's title and spinner contents from the backend, the switch to the
 * MSEDC screen and back, and the dialog shown when there is no network.
 */
public class HomeActivityTest extends AppTest {

    @Test
    public void electricityScreenListsTheBackendBoardsAndTheCircles() {
        HomeActivity home = startHome();
        assertEquals("ShopApp", HomeActivity.textViewToolBarTitle.getText().toString());
        assertEquals(Arrays.asList("MSEDCLimited", "BSESRajdhaniPowerLimitedDelhi", "BangaloreElectricitySupplyCompany",
                "TataPowerDelhi"), entries(home, R.id.rechspinoperator));
        List<String> circles = entries(home, R.id.rechspincircle);
        // The circle list holds 42 rows, with the "Select Circle..." prompt at position 0.
        assertEquals(42, circles.size());
        assertEquals("Select Circle...", circles.get(0));
    }

    @Test
    public void buttonsSwitchBetweenTheMsedcAndElectricityScreens() {
        HomeActivity home = startHome();
        open(home, R.id.btn_msedc);
        assertEquals(Arrays.asList("MSEDCLimited"), entries(home, R.id.rechspinoperator));
        assertEquals(42, entries(home, R.id.rechspincircle).size());

        open(home, R.id.btn_electricity);
        // Returning builds a new electricity screen, which loads its four operators again.
        assertEquals(4, entries(home, R.id.rechspinoperator).size());
    }

    @Test
    public void noNetworkShowsTheNetworkCheckDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is made to see no connection before HomeActivity
        // starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        startHome();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title matches the dialog that NetworkCheck builds.
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
    }
}
