/*
 * Central holder of shared static state and helpers for the app. Most fields are endpoint
 * templates whose angle-bracket tokens such as <mob> or <pass> callers replace before sending a
 * request; IMAGE_URL is joined onto them once, when the class loads. showProgressDialog and
 * hideProgressDialog share one static dialog and its views, so calls should be paired and only the
 * most recent dialog is tracked. The remaining helpers give a timestamp string, check whether a
 * network is connected, and read the device id, which falls back to an empty string when the
 * permission is refused.
 */
package com.mobile.myselfshop.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.myselfshop.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Every member is static, so the flags, templates and dialog references are shared by all screens
 * for the life of the process.
 */
public class Apputils {
    /**
     * Mutable boxed flag shared app-wide; it starts false and any caller can reassign it.
     */
    public static Boolean LOGINSTATUS = false;
    public static String USER_NUMBER = "user_number";

    /**
     * Constant key names, apparently used for stored preferences; only the key strings live here,
     * not the values.
     */
    public static final String IMEI_PREFERENCE = "imeipref";
    public static final String OTP_PREFERENCE = "otppref";
    public static final String USER_NAME_PREFERENCE = "usernamepref";
    public static final String PASSWORD_PREFERENCE = "passwordpref";
    public static final String USRNAME_PREFERENCE = "usrnmpref";
    public static final String USRTYPE_PREFERENCE = "usrtyppref";
    public static final String CLIENT_NAME = "MBOXPAY";
    /**
     * Starts empty and is not final, so other code is expected to assign it at runtime.
     */
    public static String Service_NUMBER = "";

    public static final String SYSTEM_PARAMETER_Slab_Wise_Active = "Slab_Wise_Active";
    public static final String NEWS_MSG = "Welcome To  ShopApp          Welcome To ShopApp         Welcome To ShopApp";
    public static final String LINK = "link";

    /**
     * The two base hosts; every template below that starts with IMAGE_URL gets its value when the
     * class initialises, so editing IMAGE_URL changes all of them together.
     */
    public static final String SERVER_URL = "http://push.example";
    public static final String IMAGE_URL = "http://backend.example";

    /**
     * These two templates carry <mobno>, <opr> and <cir> tokens that callers must substitute;
     * nothing in this class performs the replacement.
     */
    public static final String Operator_Api = "https://www.freecharge.in/rest/operators/mapping/v3/<mobno>";
    public static final String Plan_Api = "https://www.freecharge.in/rds/plans/<opr>/<cir>/Mobile/<mobno>";
    /**
     * %7C is the URL-encoded '|' character, so apikey, tel and the other values are packed into
     * the single Url query parameter separated by encoded pipes.
     */
    public static final String OPERATOR_URL = "http://plans.example/MPLAN/Services/API.asmx/OPERATOR_INFO?Url=apikey=YOUR_API_KEY%7Ctel=<mobi>";
    public static final String SIMPLE_PLAN_URL = "http://plans.example/MPLAN/Services/API.asmx/SIMPLE?Url=apikey=YOUR_API_KEY%7Ccricle=<cirl>%7Coperator=<optr>";
    public static final String ROFFER_URL = "http://plans.example/MPLAN/Services/API.asmx/ROFFER?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";

    public static final String DTH_PLANCHANNEL_URL = "http://plans.example/MPLAN/Services/API.asmx/DTHPLANS?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
    public static final String DTH_PLANSIMPLE_URL = "http://plans.example/MPLAN/Services/API.asmx/DTH?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
    public static final String DTH_INFO_URL = "http://plans.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String ELECTRICITY_INFO_URL = "http://plans.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";

    /**
     * The service templates are non-final and put the mobile number, password and device key in
     * the query string through the <mob>, <pass> and <imei> tokens.
     */
    public static String Login_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Authenticate?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&source=GPRSAPP";
    public static String Balance_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/BalUpdate?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP";
    public static String Helpline_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/HelpLine_Number";
    public static String News_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/getNews?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP";
    public static String OpCommission_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Commission_Details?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&User=<usr>";
    /**
     * The record count is fixed at 25 in the template, so callers cannot change it by
     * substitution.
     */
    public static String LastTrans_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Last5?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&recordcnt=25";

    /**
     * This template and the next hit the same endpoint: this one fills the date range and leaves
     * searchMobileNo empty, the next fills searchMobileNo and leaves both dates empty.
     */
    public static String LastTransDate_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/getRechargesBySearch?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&searchMobileNo=&getFromdate=<stdt>&getTodate=<eddt>";
    public static String SearchMobile_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/getRechargesBySearch?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&searchMobileNo=<smob>&getFromdate=&getTodate=";
    public static String OTP_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/VerifyOTP?MobileNo=<mob>&Password=<pass>&OTP=<otp>&AuthKey=<imei>&Source=GPRSAPP";

    public static String OTP_MObile_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Verify_Mobile_OTP?MobileNo=<mob>&Password=<pass>&OTP=<otp>&AuthKey=<imei>&Source=GPRSAPP";
    public static String OTP_MObileREG_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Verify_Reg_OTP?MobileNo=<mob>&Password=<pass>&OTP=<otp>&AuthKey=<imei>&Source=GPRSAPP";
    /**
     * Registration takes its device key through <authkey> and its source through <source>, unlike
     * the other templates, which use <imei> and a fixed Source value.
     */
    public static String REGISTRATION_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Registration?username=<usrnm>&MobileNo=<mob>&Password=<pass>&city=<cty>&email=<eml>&address=<adr>&companyname=<comnm>&aadharno=<adhr>&panno=<pan>&gstno=<gst>&state=<stt>&source=<source>&user_subtype=<user_subtype>&authkey=<authkey>";
    /**
     * Holds exactly the same string as Daily_Statement_Url below.
     */
    public static String STATEMENT_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Daily_Statement?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&getFromdate=<stdt>&getTodate=<eddt>";
    public static String STATEMENT_Url2 = IMAGE_URL + "/Admin/Services/Recharge.asmx/View_Statement?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&Child_UserName=<usrnm>&TypeName=<usrtyp>&getFromdate=<stdt>&getTodate=<eddt>";

    public static String LOADBALANCELIST_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/View_Balance_Load_Request?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&TypeName=<usrtyp>&getFromdate=<stdt>&getTodate=<eddt>";
    public static String RECHARGE_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/MakeRecharge?MobileNo=<mob>&Password=<pass>&RechargeType=<rtyp>&ServiceName=<opt>&Amount=<amt>&RechargeNumber=<rmob>&TransId=NA&Circle=<cir>&AuthKey=<imei>&Source=GPRSAPP";
    public static String GATEWAYLIST_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/GetPayment_Gateway_List?";

    /**
     * Plain base paths with no tokens; callers append a file path to them.
     */
    public static String IMAGEDOWNLOAD_Url = IMAGE_URL + "/Admin/Files/";
    public static String IMAGEDOWNLOAD_Url1 = IMAGE_URL + "/Admin";
    public static String LOADBALANCE_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Load_Balance?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&PaymentMode=<pmd>&PaymentType=<ptyp>&TransId=<txid>&Amount=<amt>&Mode=LOAD";
    public static String OPERATORCOMMISSION_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Service_Wise_Earnings?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&getFromdate=<stdt>&getTodate=<eddt>";
    public static String MYCOMMISSION_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/MyCommission_Details?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&User=<User>";
    public static String TopupBalance_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/View_CrDrDetail?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&TypeName=<usr>&getFromdate=<stdt>&getTodate=<eddt>";
    public static String Daily_Statement_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Daily_Statement?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&getFromdate=<stdt>&getTodate=<eddt>";
    public static String Check_Status_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Verify_Balance_LoadId?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&Transaction_Id=<Transaction_Id>";
    /**
     * Differs from Send_Money_url2 only in the endpoint name; both take the same TransId, Amount
     * and TransferTo tokens.
     */
    public static String Send_Money_url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Peer_To_Peer?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&TransId=<TransId>&Amount=<Amount>&TransferTo=<TransferTo>&Mode=load";
    public static String Send_Money_url2 = IMAGE_URL + "/Admin/Services/Recharge.asmx/Peer_To_Peer_Statement?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&TransId=<TransId>&Amount=<Amount>&TransferTo=<TransferTo>&Mode=load";
    public static String Generate_qr = IMAGE_URL + "/Admin/Services/Recharge.asmx/Generate_UPI_QrCode?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&Amount=<Amount>";
    public static String GetUrl_url = IMAGE_URL + "/Admin/Services/Recharge.asmx/GetList_Of_YesBankUPI_ID?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP";
    public static String AddUPIUrl_url = IMAGE_URL + "/Admin/Services/Recharge.asmx/YesBank_Add_UPI_Id?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&Bank_Upi_Id=<Bank_Upi_Id>";
    public static String DeleteUPIUrl_url = IMAGE_URL + "/Admin/Services/Recharge.asmx/YesBank_Delete_UPI_Id?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&Bank_Upi_Id=<Bank_Upi_Id>&DataId=<DataId>";
    public static String Forgot_url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Forgot_Password?MobileNo=<mob>&Source=GPRSAPP";
    public static String GetParameterData_url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Get_Parameter_Data?Parameter_Name=<Parameter_Name>";

    public static String GetSlabCommision_url = IMAGE_URL + "/Admin/Services/Recharge.asmx/GetSlabWise_List?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP";
    public static String FcmUpdateUrl = IMAGE_URL + "/Admin/Services/Recharge.asmx/Update_FcmKey?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP&Fcm_Key=<Fcm_Key>";

    public static String ServiceListUrl = IMAGE_URL + "/Admin/Services/Recharge.asmx/GetService_List?Service_Type=<Service_Type>&SubType=<SubType>";
    public static String Generate_refferal_code = IMAGE_URL + "/Admin/Services/Recharge.asmx/Generate_Referral_Code?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP";
    public static String REGISTRATIONBy_Referral = IMAGE_URL + "/Admin/Services/Recharge.asmx/RegistrationBy_Referral?username=<usrnm>&MobileNo=<mob>&Password=<pass>&city=<cty>&email=<eml>&address=<adr>&companyname=<comnm>&aadharno=<adhr>&panno=<pan>&gstno=<gst>&state=<stt>&source=<source>&user_subtype=<user_subtype>&referral_code=<referral_code>&authkey=<authkey>";


    public static String StateList_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/State_List";
    /**
     * Unlike the others this template uses its own fixed host instead of IMAGE_URL, and its device
     * key token is <authkey> rather than <imei>.
     */
    public static String UPDATEPROFILE_Url = "http://topup.example/Admin/Services/Recharge.asmx/Update_User_Profile?MobileNo=<mob>&Password=<pass>&AuthKey=<authkey>&source=<source>&city=<cty>&email=<eml>&address=<adr>&companyname=<comnm>&aadharno=<adhr>&panno=<pan>&gstno=<gst>&state=<stt>";
    public static String USer_Info_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/User_Profile?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP";
    public static String RefferalTrans_Url = IMAGE_URL + "/Admin/Services/Recharge.asmx/Get_Referral_List?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&Source=GPRSAPP";
    /**
     * Uses a different service path from the rest and expects its Security_Key token to be filled,
     * presumably from the Security_Key field below.
     */
    public static String BillFetchUrl = IMAGE_URL + "/Admin/Services/EzyPay_BillService.asmx/BillFetch?Service=<Service>&CustomerName=<CustomerName>&BillNo=<BillNo>&Extra_Parameter=<Extra_Parameter>&Security_Key=<Security_Key>";

    public static String Security_Key = "YOUR_SECURITY_KEY";


    /**
     * Static view references written by showProgressDialog; they keep pointing at the last
     * dialog's views until it is replaced.
     */
    public static ProgressBar progressBar;
    public static TextView textViewProgress, textViewTitle;
    public static Dialog dialog;

    /**
     * Each call builds a new Dialog and overwrites the static reference without dismissing any
     * dialog already shown, so hideProgressDialog can only reach the latest one. The layout must
     * contain textViewProgress and progressBar, otherwise setText fails on a null view. A touch
     * outside does not close it, but setCancelable is not called, so the back key still can.
     */
    public static void showProgressDialog(String message, Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.view_dialog);
        dialog.setCanceledOnTouchOutside(false);
        textViewProgress =  (TextView)dialog.findViewById(R.id.textViewProgress);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        textViewProgress.setText(message);
        // A transparent window background lets only the layout's own content show around the
        // progress view.
        dialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        dialog.show();
    }

    /**
     * The null check plus clearing the field makes a second call, or a call with no dialog shown,
     * do nothing.
     */
    public static void hideProgressDialog() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * A new SimpleDateFormat is made on every call, so no formatter instance is shared between
     * threads. It uses the default locale and time zone with a 24-hour, zero-padded clock; for
     * example, five past nine in the morning and seven seconds renders the time part as 09:05:07.
     */
    public static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    // check internet connectivity availability
    public static boolean isNetworkAvailable(Context mContext) {
        // The system service is cast and used without a null check.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network and also while a network is still
        // connecting, because isConnected must be true.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //get imei unique id for each device
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        // getDeviceId can return null, and String.valueOf then gives the text "null"; a
        // SecurityException yields "". Callers can therefore receive an id, "null" or an empty
        // string.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return String.valueOf(telephonyManager.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }
}
