/*
 * Checks the Proceed payment on both screens against the backend's balance: the success messages
 * and running balance, the missing-circle check, a refusal above the balance, the login dialog for
 * a user with no saved credentials, and leaving a screen while its list, bill or payment answer is
 * still pending.
 */
package com.mobile.myselfshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.mobile.myselfshop.activity.HomeActivity;
import com.mobile.myselfshop.activity.LoginWithOtpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTest {
    /**
     * A circle spinner position used for every valid payment; position 0 is the "Select Circle..."
     * prompt, which payments refuse.
     */
    static final int MAHARASHTRA = 22;

    /** Fetches the bill, picks the circle and taps Proceed. */
    static void payBill(HomeActivity home, int operator, String number, String unit, int circle) {
        fetchBill(home, operator, number, unit);
        // Waiting on the bill amount text proves the fetch answer arrived and filled the rounded
        // amount before Proceed reads it.
        dialogText(R.id.textdthmonthrech);
        clickInDialog(R.id.textdthcustclose);
        proceed(home, circle);
    }

    /** Picks the circle and taps Proceed. */
    static void proceed(HomeActivity home, int circle) {
        ((Spinner) home.findViewById(R.id.rechspincircle)).setSelection(circle);
        // Nothing waits for the answer; response() or a toast check follows.
        home.findViewById(R.id.rechbtnproceed).performClick();
    }

    static String response() {
        // Waits for the result dialog, reads its message, and dismisses it with OK so the next
        // dialog is the latest.
        String message = dialogText(R.id.textViewtitle12);
        clickInDialog(R.id.BTN_OK1);
        return message;
    }

    @Test
    public void electricityScreenPaysFetchedBills() {
        logIn("9876543210", "secret12");
        HomeActivity home = startHome();
        payBill(home, 0, "170012345678", "4512", MAHARASHTRA);
        assertEquals("Bill of Rs.1235 paid to MSEDCLimited. Transaction 1. Balance Rs.3765.00", response());
        payBill(home, 1, "150044556677", "1001", MAHARASHTRA);
        // Balances carry over within a test: 3765.00 - 2010 = 1755.00.
        assertEquals("Bill of Rs.2010 paid to BSESRajdhaniPowerLimitedDelhi. Transaction 2. Balance Rs.1755.00", response());
    }

    @Test
    public void msedcScreenPaysFetchedBills() {
        logIn("9876543210", "secret12");
        HomeActivity home = startHome();
        open(home, R.id.btn_msedc);
        payBill(home, 0, "170012345678", "4512", MAHARASHTRA);
        assertEquals("Bill of Rs.1235 paid to MSEDCLimited. Transaction 1. Balance Rs.3765.00", response());
        payBill(home, 0, "170098765432", "4512", MAHARASHTRA);
        // The second bill of 845.20 is rounded up to 846, and 3765.00 - 846 = 2919.00.
        assertEquals("Bill of Rs.846 paid to MSEDCLimited. Transaction 2. Balance Rs.2919.00", response());
    }

    @Test
    public void noCircleSendsNothingAndAnAmountOverTheBalanceIsRefused() throws Exception {
        // This account holds only Rs.300.00, less than the 846 asked.
        logIn("9123456780", "pass4321");
        HomeActivity home = startHome();
        for (int screen : new int[] {R.id.btn_electricity, R.id.btn_msedc}) {
            open(home, screen);
            payBill(home, 0, "170098765432", "4512", 0);
            // Position 0 is refused with a toast and no request. The backend refuses the retry
            // with a valid circle, so each screen sends exactly one MakeRecharge.
            assertEquals("Please Select Valid Circle.", ShadowToast.getTextOfLatestToast());
            proceed(home, MAHARASHTRA);
            assertEquals("Insufficient balance: Rs.300.00 available, Rs.846 asked", response());
        }
        assertRequests("/Admin/Services/Recharge.asmx/MakeRecharge", 2);
    }

    @Test
    public void notLoggedInProceedShowsTheLoginDialogWhoseLoginOpensTheLoginScreen() {
        HomeActivity home = startHome();
        open(home, R.id.btn_msedc);
        setText(home, R.id.servicenumber, "170012345678");
        proceed(home, MAHARASHTRA);
        // Without logIn, Proceed opens this dialog. Its btnsmscancel button finishes HomeActivity
        // and starts the login screen.
        assertEquals("Login !!!", dialogText(R.id.textViewtitle1));
        clickInDialog(R.id.btnsmscancel);
        assertTrue(home.isFinishing());
        assertEquals(LoginWithOtpActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a screen's button, and the screen that was there is gone at once. */
    static void switchTo(HomeActivity home, int buttonId) {
        home.findViewById(buttonId).performClick();
        // Running the pending transaction removes the old screen before any of its background
        // answers arrive; unlike open(), nothing waits for the new list.
        home.getFragmentManager().executePendingTransactions();
    }

    @Test
    public void leavingAScreenBeforeItsListBillOrPaymentAnswerComes() throws Exception {
        logIn("9876543210", "secret12");
        HomeActivity home = startHome();
        // Each pair leaves a screen three times: while its list loads, after a bill fetch, and
        // after a payment of 100. The pairs run in both orders so each screen is the one left
        // behind.
        for (int[] screens : new int[][] {{R.id.btn_electricity, R.id.btn_msedc}, {R.id.btn_msedc, R.id.btn_electricity}}) {
            switchTo(home, screens[0]);
            switchTo(home, screens[1]);
            open(home, screens[0]);
            fetchBill(home, 0, "170012345678", "4512");
            switchTo(home, screens[1]);
            open(home, screens[0]);
            setText(home, R.id.servicenumber, "170012345678");
            setText(home, R.id.rechedtamount, "100");
            proceed(home, MAHARASHTRA);
            switchTo(home, screens[1]);
        }
        // One payment per round reached the backend. The last switch leaves the electricity screen
        // showing, so its four operators load.
        assertRequests("/Admin/Services/Recharge.asmx/MakeRecharge", 2);
        waitForServices(home);
        assertEquals(4, entries(home, R.id.rechspinoperator).size());
    }
}
