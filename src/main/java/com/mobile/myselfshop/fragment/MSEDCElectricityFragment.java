/*
 * Loads the bill-pay electricity services from a server, keeps only entries with one fixed service
 * name for the service spinner, and lets the user fetch a bill and then pay it. onCreateView wires
 * the views through initComponent, checks connectivity, caches a device ID in shared preferences
 * and calls doRequest, which fills serviceNameModelsList on a worker thread and hands the result
 * back through a Handler. The bill-fetch button runs DownloaderBillFetch, which shows the bill,
 * pre-fills the amount and stores billDueDate. The recharge button later puts billDueDate into its
 * payment message. The progressDialog field is created by doRequest and reused by
 * DownloaderBillFetch, so doRequest must run first.
 */
package com.mobile.myselfshop.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.activity.HomeActivity;
import com.mobile.myselfshop.activity.LoginWithOtpActivity;
import com.mobile.myselfshop.adapter.CustomAdapter;
import com.mobile.myselfshop.adapter.ServiceAdapter;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.model.ServiceNameModel;
import com.mobile.myselfshop.service.Download;
import com.mobile.myselfshop.util.Apputils;
import com.mobile.myselfshop.util.NetworkCheck;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single onClick serves both buttons; it tells them apart by comparing the clicked view with the
 * button fields by reference.
 */
public class MSEDCElectricityFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used only as the log tag for Log.e calls.
     */
    private String TAG = "FragmentRecharge";
    /**
     * Taken from the static HomeActivity.contMain in onCreateView and used as the context for
     * preferences, toasts, dialogs and the login intent.
     */
    private Context contfrggrech;
    private View rootView;
    /**
     * Assigned in doRequest and shown again by DownloaderBillFetch.onPreExecute; it stays null
     * until doRequest has run.
     */
    private Dialog progressDialog;
    /**
     * Rebuilt by the doRequest handler; the ServiceAdapter is built from this list, so a spinner
     * position is also an index into it.
     */
    private ArrayList<ServiceNameModel> serviceNameModelsList = new ArrayList<ServiceNameModel>();
    private Button btn_recharge, btn_billfetch;
    private EditText servicenumber, rechedtamount, billunit;
    private Spinner spinner_service, rechspincircle;

    /**
     * Parallel to mplanshortcode: both arrays have 21 entries, and the entry at index i in one
     * belongs with index i in the other. returnOperatorIndex searches this array.
     */
    static final String[] mplanoperatorname = new String[]{"AssamPowerDistributionCompanyLtd", "BangaloreElectricitySupplyCompany",
            "BharatpurElectricityServicesLtd", "BikanerElectricitySupplyLimited", "BSESRajdhaniPowerLimitedDelhi",
            "BSESYamunaPowerLimitedDelhi", "CalcuttaElectricitySupplyLtd", "ChhattisgarhStateElectricityBoard",
            "DakshinGujaratVijCompanyLimited", "DakshinHaryanaBijliVitranNigam", "DamanandDiuElectricityDepartment",
            "EasternPowerDistributionCompanyofAndhraPradeshLimited", "HubliElectricitySupplyCompanyLtd",
            "JaipurandAjmerViyutVitranNigam", "JodhpurVidyutVitranNigamLtd", "KotaElectricityDistributionLtd",
            "MadhyaGujaratVijCompanyLimited", "MadhyaPradeshMadhyaKshetraVidyutVitaranCompany",
            "MadhyaPradeshMadhyaKshetraVidyutVitaranCompany-Rural", "MadhyaPradeshPoorvKshetraVidyutVitaranCompanyLimited-Jabalpur",
            "TataPower\u2013Delhi"};
    /**
     * Short codes matched to mplanoperatorname by position, so adding or removing an entry in one
     * array means changing the other at the same index.
     */
    static final String[] mplanshortcode = new String[]{"NRAPDR", "BESCOM", "KEDL", "KEDL", "BSESR", "BSESY", "CESC",
            "CSPDCL", "DGVCL", "DHBVN", "DNDE", "EasternPowerDistributionCompanyofAndhraPradeshLimited", "HESCOM",
            "JVVNL", "JDVVNL", "KEDL", "MGVCL", "MPPKVVCL", "MPPKVVCLPUR", "MPPKVVCLPUU",
            "TATA"};
    /**
     * Index 0 is a prompt, and the recharge branch rejects selection 0; the selected name itself,
     * not its index, is sent as the <cir> value.
     */
    static final String[] circlename = new String[]{"Select Circle...", "Andhra Pradesh", "Andaman and Nicobar Islands",
            "Arunachal Pradesh", "Assam", "Bihar", "Chandigarh", "Chhattisgarh", "Chennai", "Delhi", "Dadra and Nagar Haveli",
            "Daman and Diu", "Gujarat", "Goa", "Haryana", "Himachal Pradesh", "Jharkhand", "Karnataka", "Kerala", "Kolkata",
            "Lakshadweep", "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Mumbai",
            "North East", "Nagaland", "Orissa", "Punjab", "Pondicherry", "Rajasthan", "Sikkim", "Tamil Nadu", "Tripura", "Uttar Pradesh",
            "Uttar Pradesh", "West Bengal", "ALL", "Jammu and Kashmir", "Uttaranchal"};
    /**
     * Has the same 42 entries as circlename and is passed with it to CustomAdapter, one value per
     * circle row.
     */
    static final Integer[] circleidarryimage = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private String urloperator2billfetch;
    /**
     * Empty until a successful bill fetch sets it in onPostExecute; the recharge message includes
     * it, so paying without fetching leaves that segment empty.
     */
    private String billDueDate = "";

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public MSEDCElectricityFragment() {

    }

    /**
     * Inflates the layout, binds the views, relaxes the thread policy, checks the network, makes
     * sure a device ID is cached, then starts the service-list request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_electricity, container, false);
        // HomeActivity.contMain must already be set when this fragment is created, or the later
        // getSystemService and preference calls fail.
        contfrggrech = HomeActivity.contMain;
        HomeActivity.textViewToolBarTitle.setText(getResources().getString(R.string.app_name));
        initComponent();

        // permitAll lifts the thread policy so that disk and network calls made on the main thread
        // do not throw.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        //checking network connection
        ConnectivityManager cm = (ConnectivityManager) contfrggrech
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // When there is no active network, a dialog is shown, but the method still goes on and
        // calls doRequest.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(contfrggrech);
        }
        //get the IMEI number
        String imeipref = PreferenceManager.getDefaultSharedPreferences(contfrggrech).getString("imeipref", "");
        // A cached value of 4 characters or fewer, including the empty default, makes the code
        // read the ID again. The recharge branch applies the same length rule.
        if (imeipref.length() <= 4) {
            try {
                TelephonyManager mTelephonyMgr;
                mTelephonyMgr = (TelephonyManager) contfrggrech.
                        getSystemService(Context.TELEPHONY_SERVICE);
                String imei = mTelephonyMgr.getDeviceId();
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("imeipref", imei);
                editor.commit();
            } catch (SecurityException se) {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("imeipref", "");
                editor.commit();
            }
        }
        // Exceptions from building the progress dialog are only logged, so the view is still
        // returned.
        try {
            doRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Only the circle spinner gets its adapter here; the service spinner is filled later by the
     * doRequest handler.
     */
    private void initComponent() {
        spinner_service = (Spinner) rootView.findViewById(R.id.rechspinoperator);
        rechspincircle = (Spinner) rootView.findViewById(R.id.rechspincircle);
        btn_recharge = (Button) rootView.findViewById(R.id.rechbtnproceed);
        btn_billfetch = (Button) rootView.findViewById(R.id.btn_billfetch);

        servicenumber = (EditText) rootView.findViewById(R.id.servicenumber);
        rechedtamount = (EditText) rootView.findViewById(R.id.rechedtamount);
        billunit = (EditText) rootView.findViewById(R.id.billunit);
        btn_recharge.setOnClickListener(this);
        btn_billfetch.setOnClickListener(this);
        CustomAdapter adaptercir = new CustomAdapter(contfrggrech, R.layout.spinner, circlename, circleidarryimage);
        rechspincircle.setAdapter(adaptercir);
    }

    @Override
    public void onClick(View v) {

        // Each check below shows a toast and returns on the first failure, so only one message
        // appears per tap.
        if (v == btn_billfetch) {
            String userNamepref = PreferenceManager.getDefaultSharedPreferences(contfrggrech).getString("usernamepref", "");
            String sernumber = servicenumber.getText().toString();
            String unit = billunit.getText().toString();
            // The customer name sent is the stored username preference, not text the user typed on
            // this screen.
            String cname = userNamepref;

            // An empty spinner reports position -1, which gives an empty service name and the "not
            // available" toast instead of an index error.
            int p = spinner_service.getSelectedItemPosition();
            String servicename = p < 0 ? "" : serviceNameModelsList.get(p).getService();

            // Example: a service number "123" has length 3 and is rejected; "1234" passes this
            // check.
            if (sernumber.length() <= 3) {
                Toast.makeText(contfrggrech, "Enter Valid Service Number", Toast.LENGTH_SHORT).show();
                return;
            } else if (unit.length() <= 0) {
                Toast.makeText(contfrggrech, "Enter Valid Bill Unit ", Toast.LENGTH_SHORT).show();
                return;
            } else if (cname.length() <= 3) {
                Toast.makeText(contfrggrech, "Enter Valid Customer Name ", Toast.LENGTH_SHORT).show();
                return;
            } else if (servicename.length() <= 0) {
                Toast.makeText(contfrggrech, "Bill Fetch Service not available. ", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each placeholder is replaced with replaceAll. URLEncoder turns '$' and '\' into
            // percent escapes, so the encoded values cannot be read as regex group references in
            // the replacement.
            String urloperator2billfetch = new String(Apputils.BillFetchUrl);
            urloperator2billfetch = urloperator2billfetch.replaceAll("<Service>",
                    URLEncoder.encode(servicename));
            urloperator2billfetch = urloperator2billfetch.replaceAll("<CustomerName>",
                    URLEncoder.encode(cname));
            urloperator2billfetch = urloperator2billfetch.replaceAll("<Extra_Parameter>",
                    URLEncoder.encode(unit));
            urloperator2billfetch = urloperator2billfetch.replaceAll("<BillNo>",
                    URLEncoder.encode(sernumber));
            urloperator2billfetch = urloperator2billfetch.replaceAll("<Security_Key>",
                    URLEncoder.encode(Apputils.Security_Key));
            // Runs the bill fetch on an AsyncTask; its pre- and post-execute steps use the shared
            // progressDialog field.
            new DownloaderBillFetch().execute(urloperator2billfetch);

        }
        // Reads the credentials, device ID and form values, validates them in a fixed order,
        // builds the payment URL and sends it on a background thread.
        if (v == btn_recharge) {

            SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
            String userNamepref = sharedPrefs1.getString("usernamepref", "");
            String pinpref = sharedPrefs1.getString("passwordpref", "");
            String imeipref = sharedPrefs1.getString("imeipref", "");
            String sernumber = servicenumber.getText().toString();
            String mobilenumber = userNamepref;
            String unit = billunit.getText().toString();
            int cirselection = rechspincircle.getSelectedItemPosition();
            // The circle name is looked up by the selected position, so circlename and the adapter
            // rows must stay in the same order.
            String crcl = circlename[cirselection];

            int p = spinner_service.getSelectedItemPosition();
            String servicename = p < 0 ? "" : serviceNameModelsList.get(p).getService();

            // Spaces become underscores, so "ab cd" becomes "ab_cd" and then passes the length
            // check of more than 3 characters.
            String cusname = userNamepref.replace(" ", "_");
            String amt = rechedtamount.getText().toString().trim();


            if (sernumber.length() <= 3) {
                Toast.makeText(contfrggrech, "Enter Valid Service Name", Toast.LENGTH_SHORT).show();
                return;
            }
            if (cirselection == 0) {
                Toast.makeText(contfrggrech, "Please Select Valid Circle.", Toast.LENGTH_LONG).show();
                return;
            }
            // The login check runs before the mobile-number check. A missing password or a device
            // ID of 4 characters or fewer also opens the login dialog.
            if (userNamepref.length() <= 0 || pinpref.length() <= 0 || imeipref.length() <= 4) {
                getLoginDialog();
                return;
            }
            // The mobile number is the username preference, which must be exactly 10 characters
            // long.
            if (mobilenumber.length() != 10) {
                Toast.makeText(contfrggrech, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                return;
            }
            if (cusname.length() <= 3) {
                Toast.makeText(contfrggrech, "Enter Valid Name", Toast.LENGTH_SHORT).show();
                return;
            }
            if (amt.length() <= 0) {
                Toast.makeText(contfrggrech, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                return;
            }
            // Example with no bill fetched: name "ab_cd", number "12345", unit "4" and mobile
            // "1234567890" give "ab_cd-12345-_BillPay-4-1234567890". It is sent URL-encoded as
            // <rmob>.
            String message = cusname + "-" + sernumber + "-" + billDueDate + "_BillPay-" + unit + "-" + mobilenumber;
            String parameters1 = new String(Apputils.RECHARGE_Url);
            parameters1 = parameters1.replaceAll("<mob>", URLEncoder.encode(userNamepref));
            parameters1 = parameters1.replaceAll("<pass>", URLEncoder.encode(pinpref));
            // "BP" is the same service type used in the doRequest service-list URL.
            parameters1 = parameters1.replaceAll("<rtyp>", URLEncoder.encode("BP"));
            parameters1 = parameters1.replaceAll("<opt>", URLEncoder.encode(servicename));
            parameters1 = parameters1.replaceAll("<amt>", URLEncoder.encode(amt));
            parameters1 = parameters1.replaceAll("<rmob>", URLEncoder.encode(message));
            parameters1 = parameters1.replaceAll("<cir>", URLEncoder.encode(crcl));
            parameters1 = parameters1.replaceAll("<imei>", URLEncoder.encode(imeipref));
            final String urlrecharge = parameters1;
            // A local dialog that hides the progressDialog field, so the payment spinner is
            // separate from the one used for loading and bill fetch.
            final Dialog progressDialog = new Dialog(contfrggrech, R.style.TransparentProgressDialogWithPngImage);
            View progressView = LayoutInflater.from(contfrggrech).inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow()
                    .setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(progressView);
            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
            int height = getResources().getDisplayMetrics().heightPixels;
            // Moves the dialog down by a quarter of the screen height; for example, 1920 pixels
            // gives an offset of 480.
            wmlp.y = height / 4;
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The HTTP GET runs off the main thread. The Handler is a field initializer of this
            // anonymous Thread, so it is created in onClick on the main thread, and handleMessage
            // runs there.
            new Thread() {
                @Override
                public void run() {
                    String grptext = "";
                    Message grpresp = Message.obtain();
                    // The handler acts only on what == 2.
                    grpresp.what = 2;

                    // On any failure grptext stays empty, and the handler turns that into the
                    // "Error to connect" toast.
                    try {
                        grptext = CustomHttpClient.executeHttpGet(urlrecharge);
                        Bundle b = new Bundle();
                        b.putString("text", grptext);
                        grpresp.setData(b);

                    } catch (IOException e) {
                        Bundle b = new Bundle();
                        b.putString("text", grptext);
                        grpresp.setData(b);
                        e.printStackTrace();
                    } catch (Exception e) {
                        Bundle b = new Bundle();
                        b.putString("text", grptext);
                        grpresp.setData(b);
                        e.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(grpresp);
                }

                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        // Skips the result when the fragment is no longer attached, because the
                        // dialogs and toasts below need a live activity.
                        if (grpmsg2.what == 2 && getActivity() != null) {
                            progressDialog.dismiss();
                            String res = grpmsg2.getData().getString("text").trim();
                            System.out.println("Response = " + res);
                            if (res == null || res.equals("")) {
                                Toast.makeText(contfrggrech, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The bracket wrapping lets a single JSON object parse as a
                            // one-element array. The loop keeps the last Message, and a parse
                            // failure shows the exception text instead.
                            res = "[" + res + "]";
                            String message="";
                            try {
                                JSONArray ja = new JSONArray(res);
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    String status = jo.getString("Status").trim();
                                     message = jo.getString("Message").trim();

                                }
                            } catch (Exception e) {
                             message=e.getMessage();
                            }
                            Log.e(TAG,"Message  "+message);
                            openResponseDialog(message);
                        }
                    }
                };
            }.start();
            // The fields are cleared right after the thread starts, before any reply arrives; the
            // URL was already captured in urlrecharge.
            servicenumber.setText("");
            rechedtamount.setText("");

        }

    }

    /**
     * A linear case-insensitive scan where a later match replaces an earlier one. When there is no
     * match it returns 0, which is the same value as a real match at index 0. Example:
     * "bsesyamunapowerlimiteddelhi" returns 5.
     */
    private int returnOperatorIndex(String op) {
        int op_index = 0;
        for (int i = 0; i < mplanoperatorname.length; i++) {
            if (op.equalsIgnoreCase(mplanoperatorname[i])) {
                op_index = i;
            }
        }
        return op_index;
    }


    /**
     * Uses getActivity, so it must run only while the fragment is attached; the recharge handler
     * checks this before calling it.
     */
    private void openResponseDialog(String res) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.setCancelable(true);

        Button btnclose = (Button) dialog.findViewById(R.id.BTN_OK1);
        TextView tv_res = (TextView) dialog.findViewById(R.id.textViewtitle12);
        tv_res.setText(res);

        btnclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown when credentials or the device ID are missing. The view with id btnsmssend is labelled
     * CANCEL and only closes the dialog; btnsmscancel is labelled LOGIN.
     */
    private void getLoginDialog() {
        final Dialog dialog = new Dialog(contfrggrech);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView texttitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
        texttitle.setText("Login !!!");
        TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textmsg.setText("You are not Login. To Recharge please Login first.");
        textmsg.setMovementMethod(new ScrollingMovementMethod());

        dialog.setCancelable(false);

        Button buttonCancel = (Button) dialog.findViewById(R.id.btnsmssend);
        buttonCancel.setText("CANCEL");
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button buttonLogin = (Button) dialog.findViewById(R.id.btnsmscancel);
        buttonLogin.setText("LOGIN");
        buttonLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // HomeActivity is finished before the login activity starts, so the user does not
                // return here with the back button.
                HomeActivity.contMain.finish();
                Intent loginIntent = new Intent(contfrggrech, LoginWithOtpActivity.class);
                startActivity(loginIntent);
                HomeActivity.contMain.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        dialog.show();
    }


    /**
     * Requires an attached fragment, because it uses getActivity for the dialog. It assigns the
     * progressDialog field that DownloaderBillFetch reuses, then fetches the service list on a
     * worker thread.
     */
    private void doRequest() throws Exception {
        progressDialog = new Dialog(getActivity(), R.style.TransparentProgressDialogWithPngImage);
        View progressView = LayoutInflater.from(getActivity()).inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow()
                .setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(progressView);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        int height = getResources().getDisplayMetrics().heightPixels;
        wmlp.y = height / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread() {
            public void run() {
                String grptext = "";
                String parameter;
                try {

                    // Requests service type BP with subtype EB from the service-list template.
                    parameter = new String(Apputils.ServiceListUrl).replaceAll("<Service_Type>", "BP");
                    parameter = parameter.replaceAll("<SubType>", "EB");
                    Log.e(TAG, "ForgotActivity Url   " + parameter);
                    grptext = CustomHttpClient.executeHttpGet(parameter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message grpresp = Message.obtain();
                grpresp.what = 2;

                Bundle b = new Bundle();
                b.putString("text", grptext);

                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }

            // The Handler is created while the Thread is constructed on the main thread, so its
            // messages arrive on the main looper.
            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (grpmsg2.what == 2 && getActivity() != null) {
                        // The list is cleared first so that a repeated request does not add
                        // duplicate spinner rows.
                        serviceNameModelsList.clear();
                        try {
                            String grpsms = grpmsg2.getData().getString("text").trim();
                            Log.e(TAG, "grpsms   " + grpsms);
                            JSONArray jsonArray = new JSONArray(grpsms.trim());
                            JSONObject jsonObject1 = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject1 = jsonArray.getJSONObject(i);
                                ServiceNameModel serviceNameModel = new ServiceNameModel();
                                // Keeps only entries whose Service matches one fixed name,
                                // ignoring case. A missing key throws and stops the loop, but
                                // entries added before it stay in the list.
                                if (jsonObject1.getString("Service").equalsIgnoreCase("MSEDCLimited")) {
                                    serviceNameModel.setService(jsonObject1.getString("Service"));
                                    serviceNameModel.setShortName(jsonObject1.getString("ShortName"));
                                    serviceNameModel.setSubType(jsonObject1.getString("SubType"));
                                    serviceNameModel.setCircle_Image(jsonObject1.getString("Circle_Image"));
                                    serviceNameModel.setSqaure_Image(jsonObject1.getString("Sqaure_Image"));
                                    serviceNameModelsList.add(serviceNameModel);
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Runs after the try block, so the dialog closes and the adapter is set
                        // even when parsing fails.
                        progressDialog.dismiss();
                        ServiceAdapter adapter = new ServiceAdapter(getActivity(), R.layout.spinner, serviceNameModelsList);
                        spinner_service.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            };
        }.start();
    }

    /**
     * An inner, non-static class, so it reads and writes the fragment's fields (progressDialog,
     * billDueDate, rechedtamount) directly.
     */
    class DownloaderBillFetch extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Relies on doRequest having already created progressDialog.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return Download.getText(params[0]);
        }

        @Override
        protected void onPostExecute(String resp) {
            // Stops when the fragment is detached, so no dialog is built without an activity.
            if (getActivity() == null) return;
            progressDialog.dismiss();
            if (resp.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Wrapped in brackets so that a single JSON object parses as a one-element array.
                resp = "[" + resp + "]";
                JSONArray ja = new JSONArray(resp);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    String status1 = jo.getString("status").trim();
                    // Only a status of "True", ignoring case, opens the details dialog; any other
                    // status shows the "Not Available" toast.
                    if (status1.equalsIgnoreCase("True")) {
                        String billAmount = jo.getString("bill_amount").trim();
                        System.out.println("billAmount==" + billAmount);
                        // Stored in the field so that a later recharge includes this due date in
                        // its message.
                        billDueDate = jo.getString("bill_due_date").trim();
                        String billDate = jo.getString("bill_date").trim();
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dthcustinfodialog);

                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                        dialog.setCancelable(true);

                        TextView textcustinfottl = (TextView) dialog.findViewById(R.id.textcustinfottl);
                        TextView textdthoper = (TextView) dialog.findViewById(R.id.textdthoperator);
                        TextView textdthcustname = (TextView) dialog.findViewById(R.id.textdthcustname);
                        TextView textdthstatus = (TextView) dialog.findViewById(R.id.textdthstatus);
                        TextView textdthmonthrech = (TextView) dialog.findViewById(R.id.textdthmonthrech);
                        TextView textdthbalance = (TextView) dialog.findViewById(R.id.textdthbalance);
                        TextView textdthplan = (TextView) dialog.findViewById(R.id.textdthplan);
                        TextView textdthnextrech = (TextView) dialog.findViewById(R.id.textdthnextrech);

                        Button textdthcustclose = (Button) dialog.findViewById(R.id.textdthcustclose);
                        textcustinfottl.setText("Electricity Customer Info");
                        textdthstatus.setText("");
                        textdthmonthrech.setText("Bill Amount : " + billAmount.replace("\\u00a0", "").trim());
                        System.out.println("text==" + billAmount.replace("\\u00a0", "").trim());
                        textdthbalance.setText("Bill Date : " + billDate);
                        textdthplan.setText("Due Date : " + billDueDate);
                        textdthnextrech.setText("");

                        // Removes spaces, commas and "Rs.", then strips horizontal whitespace at
                        // both ends with \h. Example: "Rs. 1,234.50" becomes "1234.50".
                        String amtwithdot = billAmount.replace("\\u00a0", "").replace(" ", "").replace(",", "").
                                replace("Rs.", "").trim().replaceAll("(^\\h*)|(\\h*$)", "");
                        try {
                            // Rounds up to a whole number, so "1234.50" becomes 1235 and "1234"
                            // stays 1234.
                            double mtroun = Math.ceil(Double.parseDouble(amtwithdot));
                            int xval = (int) mtroun;
                            rechedtamount.setText("" + xval);
                            rechedtamount.setVisibility(View.VISIBLE);
                            // Locks the amount field to the fetched value; if parsing fails, the
                            // field stays editable for manual entry.
                            rechedtamount.setFocusable(false);
                        } catch (Exception e) {
                            rechedtamount.setVisibility(View.VISIBLE);
                        }
                        System.out.println("amttext==" + amtwithdot);
                        textdthcustclose.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
            }
        }
    }
}
