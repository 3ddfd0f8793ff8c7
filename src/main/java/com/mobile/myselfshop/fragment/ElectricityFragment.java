/*
 * Runs an electricity bill-payment screen. onCreateView builds the form, checks connectivity,
 * caches the device id in default preferences and calls doRequest, which loads bill-pay services
 * on a worker thread into serviceNameModelsList and the operator spinner. The bill-fetch button
 * builds a URL from the form and runs DownloaderBillFetch, whose result fills the amount field and
 * billDueDate. The recharge button checks the form and the stored login, sends a bill-pay request
 * on a worker thread and shows the reply in a dialog. Both buttons use the spinner's selected
 * position as an index into serviceNameModelsList, so the list and the spinner adapter must stay
 * in step.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

public class ElectricityFragment extends BaseFragment implements View.OnClickListener {

	private String TAG = "FragmentRecharge";
	private View rootView;
	/**
	 * Taken from the static HomeActivity.contMain rather than the fragment's own context, so
	 * HomeActivity must have set it before this fragment is created; dialogs, toasts and
	 * preference reads all go through it.
	 */
	private Context contfrggrech;
	private Spinner spinner_service, rechspincircle;
	private EditText rechedtamount, servicenumber, billunit;
	private Button btn_recharge, btn_billfetch;
	
	/**
	 * Created once by doRequest and shown again by DownloaderBillFetch; the recharge path builds
	 * its own local dialog instead.
	 */
	private Dialog progressDialog;

	  /**
	   * Passed to CustomAdapter together with circlename, which reads the two arrays side by side
	   * for the circle spinner.
	   */
	  static final Integer[] circleidarryimage = { 0, 0, 0, 0, 0, 0, 0,
	  0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };


	/**
	 * Read only by returnOperatorIndex, which searches it by name.
	 */
	static final String[] mplanoperatorname = { "AssamPowerDistributionCompanyLtd", 
	"BangaloreElectricitySupplyCompany", "BharatpurElectricityServicesLtd", "BikanerElectricitySupplyLimited",
	"BSESRajdhaniPowerLimitedDelhi", "BSESYamunaPowerLimitedDelhi", "CalcuttaElectricitySupplyLtd",
	"ChhattisgarhStateElectricityBoard","DakshinGujaratVijCompanyLimited","DakshinHaryanaBijliVitranNigam","DamanandDiuElectricityDepartment",
	"EasternPowerDistributionCompanyofAndhraPradeshLimited",
	"HubliElectricitySupplyCompanyLtd","JaipurandAjmerViyutVitranNigam","JodhpurVidyutVitranNigamLtd","KotaElectricityDistributionLtd",
	"MadhyaGujaratVijCompanyLimited","MadhyaPradeshMadhyaKshetraVidyutVitaranCompany",
	"MadhyaPradeshMadhyaKshetraVidyutVitaranCompany-Rural","MadhyaPradeshPoorvKshetraVidyutVitaranCompanyLimited-Jabalpur","TataPower\u2013Delhi"};

	/**
	 * Lines up by index with mplanoperatorname; both hold 21 entries, so an entry added to one
	 * needs a matching entry in the other.
	 */
	static final String[] mplanshortcode = { "NRAPDR", "BESCOM", "KEDL", "KEDL", "BSESR", "BSESY", 
		"CESC", "CSPDCL","DGVCL","DHBVN","DNDE","EasternPowerDistributionCompanyofAndhraPradeshLimited",
		"HESCOM","JVVNL","JDVVNL","KEDL","MGVCL","MPPKVVCL","MPPKVVCLPUR","MPPKVVCLPUU","TATA"};
	/**
	 * Index 0 is a prompt; recharge rejects position 0 and otherwise sends circlename[position] as
	 * the circle, so the prompt must stay first.
	 */
	static final String[] circlename = { "Select Circle...","Andhra Pradesh", "Andaman and Nicobar Islands",
	"Arunachal Pradesh", "Assam", "Bihar", "Chandigarh", "Chhattisgarh",	"Chennai",
	"Delhi", "Dadra and Nagar Haveli", "Daman and Diu",
	"Gujarat", "Goa", "Haryana","Himachal Pradesh", "Jharkhand", "Karnataka",
	"Kerala", "Kolkata", "Lakshadweep", "Madhya Pradesh",
	"Maharashtra", "Manipur", "Meghalaya","Mizoram", "Mumbai","North East", "Nagaland", "Orissa", "Punjab", 
	"Pondicherry","Rajasthan", "Sikkim", 
	  "Tamil Nadu", "Tripura","Uttar Pradesh","Uttar Pradesh", "West Bengal","ALL","Jammu and Kashmir","Uttaranchal" };
	
	private String urloperator2billfetch;
	/**
	 * Filled only by doRequest's handler, and the operator spinner's adapter is built over this
	 * same list, so a spinner position is used directly as an index into it.
	 */
	private ArrayList<ServiceNameModel>serviceNameModelsList = new ArrayList<ServiceNameModel>();

	/**
	 * Empty until a successful bill fetch sets it; the recharge message always embeds it, e.g.
	 * "...-12345-_BillPay-..." when no fetch has happened.
	 */
	private String billDueDate="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_electricity,	container, false);
		contfrggrech = HomeActivity.contMain;
		HomeActivity.textViewToolBarTitle.setText(getResources().getString(R.string.app_name));
		initComponent();
		// On SDK levels above 9, permitAll lifts every StrictMode thread-policy check for the
		// calling UI thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		ConnectivityManager cm = (ConnectivityManager) contfrggrech .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Being offline only opens the NetworkCheck dialog; setup continues and doRequest still
		// attempts its request.
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {

			NetworkCheck.onCreateDialog(contfrggrech);
		}
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
		String	imeipref = preferences.getString("imeipref", "");
		// The device id is read again whenever the stored value has 4 or fewer characters, which
		// includes the empty string left by an earlier failure.
		if (imeipref.length() <= 4) {
			try {
				TelephonyManager mTelephonyMgr = (TelephonyManager) contfrggrech .getSystemService(Context.TELEPHONY_SERVICE);
				String imei = mTelephonyMgr.getDeviceId();
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("imeipref", imei);
				editor.commit();
			} catch (SecurityException e) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("imeipref", "");
				editor.commit();
			}
		} 
		try {
			// Must run here because doRequest creates progressDialog, which DownloaderBillFetch
			// later reuses; exceptions from building the dialog are only printed.
			doRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Needs rootView to be inflated first; the operator spinner gets its adapter later, from
	 * doRequest's handler.
	 */
	private void initComponent() {
		spinner_service = (Spinner) rootView.findViewById(R.id.rechspinoperator);
		rechspincircle = (Spinner) rootView.findViewById(R.id.rechspincircle);
		btn_recharge = (Button) rootView.findViewById(R.id.rechbtnproceed);
		btn_billfetch=(Button) rootView.findViewById(R.id.btn_billfetch);
		servicenumber = (EditText) rootView.findViewById(R.id.servicenumber);
		rechedtamount = (EditText) rootView.findViewById(R.id.rechedtamount);
		billunit = (EditText) rootView.findViewById(R.id.billunit);


		btn_recharge.setOnClickListener(this);
		btn_billfetch.setOnClickListener(this);
		CustomAdapter adaptercir = new CustomAdapter(contfrggrech, R.layout.spinner, circlename, circleidarryimage);
		rechspincircle.setAdapter(adaptercir);
	}


	@Override
	public void onClick(View view) {

		if (view == btn_billfetch) {
			SharedPreferences sharedPrefs1 = PreferenceManager	.getDefaultSharedPreferences(contfrggrech);
			String userNamepref = sharedPrefs1.getString("usernamepref", "");
			String sernumber = servicenumber.getText().toString();
			String unit = billunit.getText().toString();
			// The customer name sent for a bill fetch is the stored login username, not a field on
			// the form.
			String cname = userNamepref;

			int p =spinner_service.getSelectedItemPosition();
			// Position is -1 when the spinner has no selection, e.g. when the service list failed
			// to load; servicename is then "" and the last check reports the service as
			// unavailable.
			String servicename = p < 0 ? "" : serviceNameModelsList.get(p).getService();
			// Checks run in order (service number longer than 3 characters, non-empty unit,
			// username longer than 3 characters, a known service); the first failure shows a toast
			// and returns.
			if (sernumber.length() <= 3) {
				Toast.makeText(contfrggrech, "Enter Valid Service Number", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (unit.length() <= 0) {
				Toast.makeText(contfrggrech, "Enter Valid Bill Unit ", Toast.LENGTH_SHORT).show();
				return;
			}else if (cname.length() <= 3) {
				Toast.makeText(contfrggrech, "Enter Valid Customer Name ", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (servicename.length() <=0) {
				Toast.makeText(contfrggrech, "Bill Fetch Service not available. ", Toast.LENGTH_SHORT).show();
				return;
			}else {
				// Each placeholder in Apputils.BillFetchUrl is swapped for the URL-encoded value;
				// replaceAll treats the placeholder as a regex and replaces every occurrence.
				urloperator2billfetch = new String(Apputils.BillFetchUrl);
				urloperator2billfetch = urloperator2billfetch.replaceAll("<Service>", URLEncoder.encode(servicename));
				urloperator2billfetch = urloperator2billfetch.replaceAll("<CustomerName>", URLEncoder.encode(cname));
				urloperator2billfetch = urloperator2billfetch.replaceAll("<Extra_Parameter>", URLEncoder.encode(unit));
				urloperator2billfetch = urloperator2billfetch.replaceAll("<BillNo>", URLEncoder.encode(sernumber));
				urloperator2billfetch = urloperator2billfetch.replaceAll("<Security_Key>", URLEncoder.encode(Apputils.Security_Key));
				// The download runs off the UI thread; the reply is handled in
				// DownloaderBillFetch.onPostExecute.
				new DownloaderBillFetch().execute(urloperator2billfetch);
			}
		}
		if (view == btn_recharge) {
			SharedPreferences sharedPrefs1 = PreferenceManager	.getDefaultSharedPreferences(contfrggrech);
			String userNamepref = sharedPrefs1.getString("usernamepref", "");
			String pinpref = sharedPrefs1.getString("passwordpref", "");
			String imeipref = sharedPrefs1.getString("imeipref", "");
			String sernumber = servicenumber.getText().toString();
			String mobilenumber = userNamepref;
			String unit = billunit.getText().toString();
			int cirselection = rechspincircle.getSelectedItemPosition();
			
			String crcl=circlename[cirselection];
			int p =spinner_service.getSelectedItemPosition();
			String servicename = p < 0 ? "" : serviceNameModelsList.get(p).getService();
			// Spaces in the username become underscores, e.g. "ab cd" gives "ab_cd"; this value is
			// what the name-length check tests.
			String cusname=userNamepref.replace(" ", "_");
			
			String amt = rechedtamount.getText().toString().trim();
			if (sernumber.length() <= 3) {
				Toast.makeText(contfrggrech, "Enter Valid Service Name", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (cirselection==0) {
				Toast.makeText(contfrggrech, "Please Select Valid Circle." , Toast.LENGTH_LONG).show();
				return;
			}else if (userNamepref.length() <= 0 || pinpref.length() <= 0 || imeipref.length() <= 4) {
				getLoginDialog();
			}else if (mobilenumber.length() != 10) {
				Toast.makeText(contfrggrech, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
				return;
			}else if (cusname.length() <=3) {
				Toast.makeText(contfrggrech, "Enter Valid Name", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (amt.length() <= 0) {
				Toast.makeText(contfrggrech, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
				return;
			} else {

				// With username "1234567890", service number "12345", unit "U1" and no fetched due
				// date, this yields "1234567890-12345-_BillPay-U1-1234567890".
				String message = cusname+"-"+sernumber+"-"+billDueDate+"_BillPay-"+unit+"-"+mobilenumber;
				String parameters = new String(Apputils.RECHARGE_Url);
				parameters = parameters.replaceAll("<mob>", URLEncoder.encode(userNamepref));
				parameters = parameters.replaceAll("<pass>", URLEncoder.encode(pinpref));
				// "BP" is the same service-type code doRequest uses when it loads the service
				// list.
				parameters = parameters.replaceAll("<rtyp>", URLEncoder.encode("BP"));
				parameters = parameters.replaceAll("<opt>", URLEncoder.encode(servicename));
				parameters = parameters.replaceAll("<amt>", URLEncoder.encode(amt));
				parameters = parameters.replaceAll("<rmob>", URLEncoder.encode(message));
				parameters = parameters.replaceAll("<cir>", URLEncoder.encode(crcl));
				parameters = parameters.replaceAll("<imei>", URLEncoder.encode(imeipref));
				final String urlrecharge = parameters;
				// Local dialog that shadows the field, so the recharge flow never touches the
				// dialog shared with bill fetch.
				final Dialog progressDialog = new Dialog(contfrggrech, R.style.TransparentProgressDialogWithPngImage);
				View progressView = LayoutInflater.from(contfrggrech).inflate(   R.layout.remove_border_pdialog, null);
				progressDialog.getWindow().setBackgroundDrawableResource( R.color.transparent);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(progressView);
				WindowManager.LayoutParams wmlp = progressDialog.getWindow( ).getAttributes();
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				int height = displayMetrics.heightPixels;
				// Moves the dialog down by a quarter of the screen height, e.g. 1920 px gives y =
				// 480.
				wmlp.y = height / 4;
				progressDialog.getWindow().setAttributes(wmlp);
				progressDialog.setCancelable(false);
				progressDialog.show();

				new Thread() {
					// The Handler is created in a field initializer, which runs while the Thread
					// object is constructed on the UI thread, so it binds to the main looper and
					// handleMessage runs there.
					private Handler messageHandler = new Handler() {

						public void handleMessage(android.os.Message msg) {
							super.handleMessage(msg);
							// what == 2 is the tag run() sets; the getActivity() check drops
							// replies that arrive after the fragment is detached.
							if (msg.what == 2 && getActivity() != null) {
								progressDialog.dismiss();
								String res=msg.getData().getString("text").trim();
								System.out.println("Response = "+res);
								if (res!=null && !(res.equals(""))) {
									 // Wrapping the reply in brackets lets a single JSON object
									 // parse as a one-element array.
									 res="["+res+"]" ;
									String message="";
									try {
										JSONArray ja = new JSONArray(res);
										for (int i = 0; i < ja.length(); i++) {
											JSONObject jo = ja.getJSONObject(i);
											// The dialog shows the Message value of the last
											// element; if Status or Message is missing, getString
											// throws and the catch shows the exception text
											// instead.
											message=jo.getString("Status").trim();
											 message=jo.getString("Message").trim();

										}
									} catch (Exception ex) {
										message=ex.getMessage();
									}
									Log.e(TAG, "Message  "+message);
									openResponseDialog(message);
								} else {
									Toast.makeText(contfrggrech, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();	
								}
							}
						}
					};

					@Override
					public void run() {
						String responseText = "";
						// Whatever happens, the bundle carries responseText, which stays "" when
						// the HTTP call throws, so the handler then shows the connect-error toast.
						final Message response = Message.obtain();
						response.what = 2;
						try {
							responseText = CustomHttpClient.executeHttpGet(urlrecharge);
							Bundle b = new Bundle();
							b.putString("text", responseText);
							response.setData(b);
						} catch (IOException e) {
							Bundle b = new Bundle();
							b.putString("text", responseText);
							response.setData(b);
							e.printStackTrace();
						}

						catch (Exception e) {
							Bundle b = new Bundle();
							b.putString("text", responseText);
							response.setData(b);
							e.printStackTrace();
						}
						// Hands the result to the main-thread handler, which dismisses the dialog
						// and shows the outcome.
						messageHandler.sendMessage(response);
					}
				}.start();
				// Runs right after the thread starts, before the reply arrives; the request
				// already holds its own copy of the values in urlrecharge.
				servicenumber.setText("");
				rechedtamount.setText("");
			}
		}

	}


	/**
	 * Case-insensitive scan over every entry that keeps the last match; it returns 0 when nothing
	 * matches, which looks the same as a match on the first entry.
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

	private void openResponseDialog(String res) {
		// Built on getActivity(), so it must be called while the fragment is attached; the
		// recharge handler checks that before calling.
		final Dialog dialog2 = new Dialog(getActivity());
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.dialog_update);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		dialog2.setCancelable(true);
		Button btnclose = (Button) dialog2.findViewById(R.id.BTN_OK1);
		TextView tv_res=(TextView) dialog2.findViewById(R.id.textViewtitle12);
		tv_res.setText(res);
		btnclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}

	
	/**
	 * Not cancelable, so the user leaves only by one of its two buttons; the button labels and
	 * listeners are set here, whatever the layout ids suggest.
	 */
	private void getLoginDialog() {
		final Dialog dialog2 = new Dialog(contfrggrech);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView tvtle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		tvtle.setText("Login !!!");
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText("You are not Login. To Recharge please Login first.");
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);
		Button buttonCancel = (Button) dialog2.findViewById(R.id.btnsmssend);
		buttonCancel.setText("CANCEL");
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		Button buttonLogin = (Button) dialog2.findViewById(R.id.btnsmscancel);
		buttonLogin.setText("LOGIN");
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				// Finishes HomeActivity through its static reference before starting the login
				// screen, then applies the slide transition to that activity.
				HomeActivity.contMain.finish();
				Intent loginIntent  = new Intent(contfrggrech,LoginWithOtpActivity.class);
				startActivity(loginIntent);
				HomeActivity.contMain.overridePendingTransition(   R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		dialog2.show();
	}

	/**
	 * Shows the shared progressDialog, then loads the bill-pay service list on a worker thread and
	 * fills the operator spinner from the main-thread handler.
	 */
	private void doRequest() throws Exception {
		progressDialog = new Dialog(getActivity(),  R.style.TransparentProgressDialogWithPngImage);
		View progressView = LayoutInflater.from(getActivity()).inflate( R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource( R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(progressView);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int height = displayMetrics.heightPixels;
		wmlp.y = height / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread() {
			@SuppressLint("HandlerLeak")
			private Handler messageHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2 && getActivity() != null) {
						// Cleared before parsing so that reloading never leaves duplicates; on a
						// parse error the list keeps whatever entries were added before the
						// failure.
						serviceNameModelsList.clear();
						try {
							// run() sends "" on failure, which makes the JSONArray constructor
							// throw, so the user sees a toast with the exception message and the
							// spinner stays empty.
							String responseText=msg.getData().getString("text").trim();
							Log.e(TAG, "grpsms   "+responseText);
							JSONArray jsonArray=new JSONArray(responseText.trim());
							for (int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								ServiceNameModel serviceNameModel=new ServiceNameModel();
								serviceNameModel.setService(jsonObject.getString("Service"));
								serviceNameModel.setShortName(jsonObject.getString("ShortName"));
								serviceNameModel.setSubType(jsonObject.getString("SubType"));
								serviceNameModel.setCircle_Image(jsonObject.getString("Circle_Image"));
								serviceNameModel.setSqaure_Image(jsonObject.getString("Sqaure_Image"));
								serviceNameModelsList.add(serviceNameModel);
							}
						}catch (Exception e){
							Toast.makeText(getActivity(),""+e.getMessage(),Toast.LENGTH_LONG).show();
						}
						// Runs on success and on failure alike, so the dialog always closes and
						// the spinner always gets an adapter over the current list.
						progressDialog.dismiss();
						ServiceAdapter adapter = new ServiceAdapter(getActivity(),R.layout.spinner, serviceNameModelsList);
						spinner_service.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
			};

			public void run() {
				String responseText;
				try {
					// Asks for service type "BP" with subtype "EB"; both placeholders are replaced
					// without URL encoding.
					String parameter=new String(Apputils.ServiceListUrl).replaceAll("<Service_Type>","BP");
					parameter=parameter.replaceAll("<SubType>","EB");
					Log.e(TAG, "ForgotActivity Url   "+parameter);
					responseText = CustomHttpClient.executeHttpGet(parameter);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure becomes an empty response, which the handler then treats as a
					// parse error.
					responseText = "";
				}
				Message response = Message.obtain();
				response.what = 2;
				Bundle b = new Bundle();
				b.putString("text", responseText);
				response.setData(b);
				messageHandler.sendMessage(response);
			}
		}.start();
	}

	/**
	 * Fetches bill details for the URL built in onClick, then fills the amount field and
	 * billDueDate and shows a customer-info dialog.
	 */
	class DownloaderBillFetch extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the dialog created by doRequest, so doRequest must have run before any bill
			// fetch.
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the bill-fetch URL from onClick.
			return Download.getText(params[0]);
		}

		@Override
		protected void onPostExecute(String resp) {
			// Once the fragment is detached, the method returns without touching any view.
			if (getActivity() == null) return;
			progressDialog.dismiss();
			if (!resp.equalsIgnoreCase("")) {
				try {
					// As in the recharge reply, brackets turn a single object into a one-element
					// array.
					resp = "[" + resp + "]";
					JSONArray ja = new JSONArray(resp);

					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						String status1 = jo.getString("status").trim();
						// Only a status equal to "True", in any case, shows the bill; any other
						// value shows the not-available toast.
						if (status1.equalsIgnoreCase("True")) {
							String billAmount = jo.getString("bill_amount").trim();// total  amount
							System.out.println("billAmount=="+billAmount);

							// Kept in the field so the next recharge message includes it.
							billDueDate=jo.getString("bill_due_date").trim();// Bill due date
							String billDate =jo.getString("bill_date").trim();// Bill Date
							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dthcustinfodialog);
							// Reuses a customer-info layout from another screen; the title and the
							// labelled rows are filled here, and the unused rows are blanked.
							dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
							textdthmonthrech.setText("Bill Amount : "+billAmount.replace("\\u00a0", "").trim());
							System.out.println("text=="+billAmount.replace("\\u00a0", "").trim());
							textdthbalance.setText("Bill Date : "+billDate);
							textdthplan.setText("Due Date : "+billDueDate);
							textdthnextrech.setText("");
 							String amttext = billAmount.replace("\\u00a0","").replace(" ", "").replace(",", "").replace("Rs.","").trim().replaceAll("(^\\h*)|(\\h*$)","");
							try {
								// Rounds up to a whole amount, e.g. 1234.50 becomes 1235.
								double mtroun = Math.ceil(Double.parseDouble(amttext));
								int xval = (int) mtroun;
								rechedtamount.setText(""+xval);
								rechedtamount.setVisibility(View.VISIBLE);
								// Makes the fetched amount read-only; when parsing fails, the
								// field is only made visible and its focusability is left as it
								// was.
								rechedtamount.setFocusable(false);
							} catch (Exception e) {
								rechedtamount.setVisibility(View.VISIBLE);
							}	
							System.out.println("amttext=="+amttext);	

							textdthcustclose.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						} else {
							Toast.makeText(getActivity(),"Customer Info Not Available", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(getActivity(),"Customer Info Not Available", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
			}

		}

	}

}
