/*
 * Signs a user in with two server round trips. The login tap sends the mobile, password and device
 * IMEI by filling a URL template. A "True" status reveals the OTP field and the verify button. The
 * verify tap sends the same values plus the OTP, and a second "True" saves the credentials to
 * default shared preferences, opens HomeActivity and finishes this activity. Each request runs on
 * a background thread, and its answer returns to the main thread through a Handler before onAnswer
 * decides the step.
 */
package com.mobile.myselfshop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.util.Apputils;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithOtpActivity extends Activity {
    private EditText edt_mobile, edt_password, edt_otp;
    private Button btn_verify;
    /**
     * Only the login tap sets this; the verify request reuses it, so both requests carry the same
     * device id.
     */
    private String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_otp);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_otp = (EditText) findViewById(R.id.edt_otp);
        btn_verify = (Button) findViewById(R.id.btn_verify);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, the tap does nothing beyond the toast: no progress dialog
                // and no request.
                if (!Apputils.isNetworkAvailable(LoginWithOtpActivity.this)) {
                    Toast.makeText(LoginWithOtpActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                imei = Apputils.getIMEI(LoginWithOtpActivity.this);
                String url = new String(Apputils.Login_Url);
                // Each placeholder is replaced by the URL-encoded field text. Encoded text never
                // contains '$' or '\', so replaceAll inserts it literally.
                url = url.replaceAll("<mob>", URLEncoder.encode(edt_mobile.getText().toString()));
                url = url.replaceAll("<pass>", URLEncoder.encode(edt_password.getText().toString()));
                url = url.replaceAll("<imei>", URLEncoder.encode(imei));
                request(url);
            }
        });
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The template is filled from the fields as they are now, plus <otp>. Editing the
                // mobile or password between the two taps changes what the verify request sends.
                String url = new String(Apputils.OTP_Url);
                url = url.replaceAll("<mob>", URLEncoder.encode(edt_mobile.getText().toString()));
                url = url.replaceAll("<pass>", URLEncoder.encode(edt_password.getText().toString()));
                url = url.replaceAll("<otp>", URLEncoder.encode(edt_otp.getText().toString()));
                url = url.replaceAll("<imei>", URLEncoder.encode(imei));
                request(url);
            }
        });
    }

    /**
     * Shows the progress dialog, then runs the GET off the main thread. The Handler is a field of
     * the anonymous Thread, so it is created while the Thread is built on the main thread and
     * binds to the main looper; handleMessage therefore runs on the UI thread.
     */
    private void request(final String url) {
        Apputils.showProgressDialog("Please wait...", this);
        new Thread() {
            @SuppressLint("HandlerLeak")
            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The dialog is hidden before the answer is handled, so every toast or screen
                    // change happens with the dialog gone.
                    Apputils.hideProgressDialog();
                    onAnswer(msg.getData().getString("text"));
                }
            };

            public void run() {
                String responseText;
                try {
                    responseText = CustomHttpClient.executeHttpGet(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed request becomes an empty body. new JSONObject("") then throws, and
                    // onAnswer shows the connect-error toast.
                    responseText = "";
                }
                Message response = Message.obtain();
                Bundle b = new Bundle();
                b.putString("text", responseText);
                response.setData(b);
                // The body travels under the key "text", which handleMessage reads back.
                messageHandler.sendMessage(response);
            }
        }.start();
    }

    // the login answer asks for the OTP; the OTP answer signs in
    private void onAnswer(String responseText) {
        try {
            JSONObject jo = new JSONObject(responseText);
            // The status is compared case-insensitively. Any other status shows the server's
            // Message and leaves the step unchanged, so a wrong password keeps the OTP field
            // hidden. A missing Status or Message key throws and reaches the catch.
            if (!jo.getString("Status").equalsIgnoreCase("True")) {
                Toast.makeText(this, jo.getString("Message"), Toast.LENGTH_LONG).show();
            } else if (btn_verify.getVisibility() != View.VISIBLE) {
                edt_otp.setVisibility(View.VISIBLE);
                btn_verify.setVisibility(View.VISIBLE);
                Toast.makeText(this, jo.getString("Message"), Toast.LENGTH_LONG).show();
            } else {
                // Credentials are stored only after the OTP succeeds, and commit writes them
                // synchronously, before HomeActivity starts and reads them.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putString(Apputils.USER_NAME_PREFERENCE, edt_mobile.getText().toString());
                editor.putString(Apputils.PASSWORD_PREFERENCE, edt_password.getText().toString());
                editor.putString(Apputils.IMEI_PREFERENCE, imei);
                editor.commit();
                startActivity(new Intent(this, HomeActivity.class));
                // Finishing removes the login screen, so going back from HomeActivity does not
                // return to it.
                finish();
            }
        } catch (JSONException e) {
            Toast.makeText(this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
        }
    }
}
