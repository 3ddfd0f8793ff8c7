/*
 * Checks the bill fetch on both screens: the customer-info dialog's texts, the amount field filled
 * with the bill rounded up, short service numbers refused locally, unknown bills, and a backend
 * that is down before the service list loads.
 */
package com.mobile.myselfshop;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mobile.myselfshop.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillFetchTest extends AppTest {
    /**
     * The path the backend logs for each fetch; shortServiceNumber... uses it to count how many
     * fetches really left the app.
     */
    static final String FETCH = "/Admin/Services/EzyPay_BillService.asmx/BillFetch";

    /**
     * Fetches, waits for each dialog text, and checks that the amount field holds the bill rounded
     * up. "1,234.50" becomes "1235", "845.20" becomes "846", and "2,010.00" stays "2010". Closing
     * the dialog makes sure the next fetch's dialog is the latest one.
     */
    static void assertFetched(HomeActivity home, int operator, String number, String unit,
                              String amount, String billDate, String dueDate, String roundedUp) {
        fetchBill(home, operator, number, unit);
        assertEquals("Electricity Customer Info", dialogText(R.id.textcustinfottl));
        assertEquals("Bill Amount : " + amount, dialogText(R.id.textdthmonthrech));
        assertEquals("Bill Date : " + billDate, dialogText(R.id.textdthbalance));
        assertEquals("Due Date : " + dueDate, dialogText(R.id.textdthplan));
        assertEquals(roundedUp, ((TextView) home.findViewById(R.id.rechedtamount)).getText().toString());
        clickInDialog(R.id.textdthcustclose);
    }

    @Test
    public void electricityScreenFetchesEachBill() {
        logIn("9876543210", "secret12");
        HomeActivity home = startHome();
        assertFetched(home, 0, "170012345678", "4512", "1,234.50", "2026-11-25", "2026-12-20", "1235");
        // Position 1 is only on the electricity screen, whose spinner lists four boards.
        assertFetched(home, 1, "150044556677", "1001", "2,010.00", "2026-11-20", "2026-12-15", "2010");
    }

    @Test
    public void msedcScreenFetchesEachBill() {
        logIn("9876543210", "secret12");
        HomeActivity home = startHome();
        open(home, R.id.btn_msedc);
        // The MSEDC screen lists a single operator, so both bills use position 0.
        assertFetched(home, 0, "170012345678", "4512", "1,234.50", "2026-11-25", "2026-12-20", "1235");
        assertFetched(home, 0, "170098765432", "4512", "845.20", "2026-11-28", "2026-12-22", "846");
    }

    @Test
    public void shortServiceNumberSendsNothingAndUnknownBillIsNotAvailable() throws Exception {
        logIn("9876543210", "secret12");
        HomeActivity home = startHome();
        for (int screen : new int[] {R.id.btn_electricity, R.id.btn_msedc}) {
            open(home, screen);
            fetchBill(home, 0, "170", "4512");
            // "170" is refused before any request, so the toast is already there and needs no
            // waiting.
            assertEquals("Enter Valid Service Number", ShadowToast.getTextOfLatestToast());
            fetchBill(home, 0, "170000000000", "4512");
            waitForToast("Customer Info Not Available");
            // Without the reset, the second screen's waitForToast would match the first screen's
            // toast.
            ShadowToast.reset();
        }
        // Only the two unknown-bill fetches, one per screen, reached the backend, so both short
        // numbers sent nothing.
        assertRequests(FETCH, 2);
    }

    @Test
    public void aServiceListThatFailedToLoadLeavesNothingToFetchOrPay() throws Exception {
        logIn("9876543210", "secret12");
        // The backend is stopped before HomeActivity starts, so its service-list request fails,
        // and every later request fails too.
        stopBackend();
        HomeActivity home = startHome();
        for (int screen : new int[] {R.id.btn_electricity, R.id.btn_msedc}) {
            open(home, screen);
            setText(home, R.id.servicenumber, "170012345678");
            setText(home, R.id.billunit, "4512");
            home.findViewById(R.id.btn_billfetch).performClick();
            // The expected text ends with a space and is compared exactly.
            assertEquals("Bill Fetch Service not available. ", ShadowToast.getTextOfLatestToast());
            PayTest.proceed(home, PayTest.MAHARASHTRA);
            assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());
        }
    }
}
