package com.mobile.myselfshop.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Builds the "No Internet Connection" alert with one OK button and shows it at once.
 */
public class NetworkCheck {

    /**
     * The dialog is already showing when returned, and the OK button's null listener only
     * dismisses it.
     */
    public static Dialog onCreateDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your network connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }
}
