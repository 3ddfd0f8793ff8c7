/*
 * Prints HomeActivity's view tree against a backend that is already running, once at start and
 * once after the MSEDC tap. It asserts nothing.
 */
package com.mobile.myselfshop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.myselfshop.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): HomeActivity on the Robolectric phone, against the stubs/ backend already running on
 * -Dbackend.port. Prints what the screen shows, then taps "MSEDC Electricity" and prints it again.
 * Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncher {

    @Test
    public void run() {
        // This class is not an AppTest, so no backend is started here; the port comes from
        // backend.port, or "8090" if that property is unset.
        AppTest.preparePhone(System.getProperty("backend.port", "8090"));
        HomeActivity home = AppTest.startHome();
        show("HomeActivity", home);
        AppTest.open(home, R.id.btn_msedc);
        show("after a tap on \"MSEDC Electricity\"", home);
    }

    /**
     * After the tree, the latest toast is printed if there is one, so a failed list load can be
     * seen.
     */
    static void show(String heading, HomeActivity home) {
        System.out.println("\n===== " + heading + " =====");
        print(home, home.findViewById(android.R.id.content), "");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void print(HomeActivity home, View view, String indent) {
        // Spinner is tested before ViewGroup so a spinner prints its entries instead of its row
        // views. Buttons and edit fields are TextViews and print with their class name.
        if (view instanceof Spinner) {
            System.out.println(indent + "Spinner " + AppTest.entries(home, view.getId()));
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
                    + (text.getHint() == null ? "" : " (hint: " + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level indents two more spaces. Views that are neither text nor groups print
                // nothing.
                print(home, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
