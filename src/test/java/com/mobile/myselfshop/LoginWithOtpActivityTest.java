/*
 * Drives LoginWithOtpActivity against the backend, which prints each OTP it issues. The tests read
 * that OTP from console. They cover a sign-in started from the bill screen's login dialog that
 * ends in a payment, wrong password and wrong OTP answers, and a phone that withholds its device
 * id.
 */
package com.mobile.myselfshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.mobile.myselfshop.activity.HomeActivity;
import com.mobile.myselfshop.activity.LoginWithOtpActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginWithOtpActivityTest extends AppTest {
    static final String MOBILE = "9876543210";

    static void tap(LoginWithOtpActivity login, int buttonId) {
        login.findViewById(buttonId).performClick();
    }

    /**
     * The verify button becoming visible is the sign that the login answer was "True".
     */
    static void waitForOtpStep(final LoginWithOtpActivity login) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.findViewById(R.id.btn_verify).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** The OTP that the backend printed for the mobile. */
    String otp() {
        // The OTP is taken as the six characters after the last "OTP for <mobile>: ", so a second
        // login in the same test reads the newest one; "OTP for 9876543210: 482913" gives
        // "482913".
        final String printed = "OTP for " + MOBILE + ": ";
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return console.toString().contains(printed);
            }
        });
        String text = console.toString();
        int at = text.lastIndexOf(printed) + printed.length();
        return text.substring(at, at + 6);
    }

    @Test
    public void loginFromTheBillScreenWithOtpThenPays() {
        HomeActivity home = startHome();
        setText(home, R.id.servicenumber, "170012345678");
        // With no credentials saved, Proceed brings up the login dialog, and its btnsmscancel
        // button starts LoginWithOtpActivity; the started intent is used to build that activity.
        PayTest.proceed(home, PayTest.MAHARASHTRA);
        clickInDialog(R.id.btnsmscancel);
        Intent next = shadowOf(home).getNextStartedActivity();
        final LoginWithOtpActivity login = Robolectric.buildActivity(LoginWithOtpActivity.class, next).setup().get();

        setText(login, R.id.edt_mobile, MOBILE);
        setText(login, R.id.edt_password, "secret12");
        tap(login, R.id.btn_login);
        waitForOtpStep(login);
        setText(login, R.id.edt_otp, otp());
        tap(login, R.id.btn_verify);
        // finish follows the preference writes, so a finishing activity means the OTP step
        // succeeded and the values below are saved.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
        assertEquals(MOBILE, prefs.getString("usernamepref", ""));
        assertEquals("secret12", prefs.getString("passwordpref", ""));
        assertEquals("356938035643809", prefs.getString("imeipref", ""));

        next = shadowOf(login).getNextStartedActivity();
        // The HomeActivity intent that login started is built with the saved credentials in place,
        // so the payment below goes through.
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitForServices(home);
        PayTest.payBill(home, 0, "170012345678", "4512", PayTest.MAHARASHTRA);
        // This is the first payment in this backend run. Rs.1235 paid leaves Rs.3765.00, so the
        // account started at Rs.5000.00.
        assertEquals("Bill of Rs.1235 paid to MSEDCLimited. Transaction 1. Balance Rs.3765.00", PayTest.response());
    }

    @Test
    public void wrongPasswordAndWrongOtpAreRefusedAndSaveNothing() {
        LoginWithOtpActivity login = Robolectric.buildActivity(LoginWithOtpActivity.class).setup().get();
        setText(login, R.id.edt_mobile, MOBILE);
        setText(login, R.id.edt_password, "wrong");
        tap(login, R.id.btn_login);
        waitForToast("Invalid mobile number or password");
        // A refused login leaves the verify button hidden as the layout starts it, so the OTP step
        // is never reached.
        assertEquals(View.GONE, login.findViewById(R.id.btn_verify).getVisibility());

        setText(login, R.id.edt_password, "secret12");
        tap(login, R.id.btn_login);
        waitForOtpStep(login);
        // Appending a digit always makes the OTP wrong, since it becomes seven characters.
        setText(login, R.id.edt_otp, otp() + "9");
        tap(login, R.id.btn_verify);
        waitForToast("Invalid OTP");
        assertFalse(login.isFinishing());
        // Nothing is saved under usernamepref unless the OTP succeeds.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getString("usernamepref", "").isEmpty());
    }

    @Test
    public void aPhoneThatGivesNoDeviceIdStillAsksForTheOtp() {
        Context app = RuntimeEnvironment.getApplication();
        // Without the permission the phone gives no device id, yet the login request must still be
        // sent and answered with the OTP step.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        LoginWithOtpActivity login = Robolectric.buildActivity(LoginWithOtpActivity.class).setup().get();
        setText(login, R.id.edt_mobile, MOBILE);
        setText(login, R.id.edt_password, "secret12");
        tap(login, R.id.btn_login);
        waitForOtpStep(login);
    }
}
