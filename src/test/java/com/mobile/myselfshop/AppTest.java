/*
 * A Robolectric base class that gives each test its own stubs/Backend.java process. The backend's
 * first output line supplies its port, and preparePhone points the app's HTTP at it. A background
 * thread copies the remaining output into console, where request log lines can be checked. The
 * static helpers drive HomeActivity's screens and dialogs and wait for background answers by
 * polling while idling the main looper. startBackend runs before each test and stopBackend after
 * it.
 */
package com.mobile.myselfshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.myselfshop.activity.HomeActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the stubs/ backend on loopback for each test and plays the phone's part around the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The reader thread adds lines while the test thread calls contains, frequency and toString,
     * so the list is synchronized.
     */
    protected final List<String> console = Collections.synchronizedList(new ArrayList<String>());
    private Process backend;

    @Before
    public void startBackend() throws Exception {
        // The child is launched with this JVM's own java. stderr is merged into stdout, so one
        // reader sees all output and the process never stalls on an undrained error pipe.
        backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Backend.java", "0")
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream()));
        String first = out.readLine();
        // The first line must end with ':' and the port; a line ending in ":41234" yields "41234".
        preparePhone(first.substring(first.lastIndexOf(':') + 1));
        // Draining the rest of the output keeps the backend from blocking on a full pipe, and it
        // gives assertRequests and otp() the request and OTP lines.
        new Thread() {
            public void run() {
                try {
                    for (String line; (line = out.readLine()) != null; ) {
                        console.add(line);
                    }
                } catch (Exception e) {
                    // the backend stopped
                }
            }
        }.start();
    }

    @After
    public void stopBackend() throws InterruptedException {
        // Waiting for exit makes sure the backend is gone before the next test starts its own.
        // BillFetchTest also calls this in the middle of a test, and the later @After call on the
        // already-dead process changes nothing.
        backend.destroyForcibly().waitFor();
    }

    /** The proxy points the app's URLs at the backend; the phone has READ_PHONE_STATE and an IMEI. */
    public static void preparePhone(String backendPort) {
        // HttpURLConnection sends every plain-http request through this proxy, so the app's URLs
        // reach the backend whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", backendPort);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // LoginWithOtpActivityTest expects this device id to be saved as imeipref after a real
        // sign-in.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    /** HomeActivity launched, once its service list has come. */
    public static HomeActivity startHome() {
        // setup() takes the activity through create, start and resume before polling for the
        // service list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForServices(home);
        return home;
    }

    /** The entries of a spinner, as its rows show them. */
    public static List<String> entries(HomeActivity home, int spinnerId) {
        // Each row is built with a null convertView and its text read, so the list holds what the
        // adapter renders, such as ServiceAdapter's service names, rather than toString output.
        Spinner spinner = (Spinner) home.findViewById(spinnerId);
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            entries.add(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString());
        }
        return entries;
    }

    /** Taps a screen's button and waits for the new screen's service list. */
    public static void open(HomeActivity home, int buttonId) {
        // The click only schedules the fragment replace. Idling the main looper runs it, and only
        // then does findViewById find the new screen's spinner.
        home.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForServices(home);
    }

    /**
     * A screen counts as loaded once its operator spinner has an adapter. findViewById returns the
     * first match in the activity, which is the one screen in the container.
     */
    public static void waitForServices(final HomeActivity home) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) home.findViewById(R.id.rechspinoperator)).getAdapter() != null;
            }
        });
    }

    /**
     * Polls every 20 ms for up to 20 s and idles the main looper each round, so Handler messages
     * and posts from background threads are delivered. An exception from the condition is wrapped
     * in AssertionError; the timeout error is already an Error and passes through the catch
     * unchanged.
     */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes the keys that a successful OTP sign-in saves, so a test starts logged in without the
     * login screen.
     */
    protected static void logIn(String mobile, String password) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("usernamepref", mobile).putString("passwordpref", password).commit();
    }

    /** Waits for a dialog that holds the view id, and gives that view's text. */
    protected static String dialogText(final int id) {
        // Dialogs open only after background answers, so this waits for the latest dialog to be
        // showing and to contain the view.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * There is no waiting here: the dialog must already be the latest one, as after dialogText.
     */
    protected static void clickInDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The operator is a spinner position, not a name. Nothing waits for the answer; callers follow
     * with dialogText or waitForToast.
     */
    protected static void fetchBill(HomeActivity home, int operator, String number, String unit) {
        ((Spinner) home.findViewById(R.id.rechspinoperator)).setSelection(operator);
        setText(home, R.id.servicenumber, number);
        setText(home, R.id.billunit, unit);
        home.findViewById(R.id.btn_billfetch).performClick();
    }

    /**
     * Only the latest toast is compared, and the match must be exact. A toast left from an earlier
     * step can satisfy this, which is why BillFetchTest resets ShadowToast between screens.
     */
    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Checks that the backend got the request this many times, no more. */
    protected void assertRequests(final String request, int times) throws InterruptedException {
        // Waiting for the first match and then 300 ms lets late duplicates arrive before counting.
        // With two fetches logged, the exact line "GET " + request is counted 2 times.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return console.contains("GET " + request);
            }
        });
        Thread.sleep(300);
        assertEquals(times, Collections.frequency(console, "GET " + request));
    }
}
