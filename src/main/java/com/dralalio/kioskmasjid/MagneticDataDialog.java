/*
 * Collects a donation card payment on a kiosk screen, prefilled from card data in the launching
 * intent, then validates the form and posts it to the server. onCreate binds the views, turns the
 * payment terms stored as JSON into radio buttons, and starts a 30 second idle timer that closes
 * the screen; each user interaction restarts it. Submit runs its checks in order and then starts
 * PaymentFromSwipeCardAsyncTask, which reads the form on the UI thread and posts it to
 * /donation/getCard. On a payment error it offers EmailSend, which reuses the message and
 * transaction id that the payment task left in activity fields. A wake lock held from onCreate
 * until onDestroy keeps the screen from switching off.
 */
package com.dralalio.kioskmasjid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalio.kioskmasjid.utill.CardType;
import com.dralalio.kioskmasjid.utill.Common;
import com.dralalio.kioskmasjid.utill.CustomHttpClient;
import com.dralalio.kioskmasjid.utill.SPKiosk;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnItemSelectedListener so the recurrence duration spinner reports its choice straight
 * to this activity.
 */
public class MagneticDataDialog extends Activity implements OnItemSelectedListener {

	private ScrollView svParent;
	private EditText etFirstname, etLastname, etAccountNumber, etAmount,
			etEmail, etMobile, etMonth, etYear, etCVV;
	private Spinner spRecurrenceDuration;
	private Button btnSubmit, btnCancel;
	private Common common;
	private ImageView ivSeprater;
	private TextView tvFirstAmount, tvSecondAmount, tvThirdAmount,
			tvCurrencyCode,tvRecurrenceType;
	private LinearLayout llInterval, llRecurring,llCVVContainer;
	private RadioGroup radioGroup;
	/**
	 * Labels shown in the spinner; Years_number holds the matching value at the same index, so
	 * both arrays must keep the same length and order.
	 */
	String[] Years = { "1 Year ", "2 Year ", "3 Year ", "4 Year ", "5 Year ",
			"6 Year ", "7 Year ", "8 Year ", "9 Year ", "10 Year ",
			"11 Year ", "12 Year " };



	String[] Years_number = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12" };
	/**
	 * recurringYear starts at "1" to match spinner position 0 and is sent as interval_duration.
	 * transaction_id is set only by a payment-error response and is read by EmailSend.
	 */
	private String recurringYear = "1", transaction_id = "";
	/**
	 * Last message from the payment response; EmailSend sends it as report_message.
	 */
	String msg;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_magnetic_data_dialog);

		// initComponent must run first because the listeners use the fields it assigns. It also
		// calls loadData, which fills the radio group.
		initComponent();
		initListener();
		common = new Common();
		
		// Touching outside the window does not close the screen. Back is also ignored, so only
		// Cancel, a successful payment or the idle timer finish it.
		setFinishOnTouchOutside(false);
		PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired with no timeout, so it is held until onDestroy releases it.
		mWakeLock = manager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"My Tag");
		mWakeLock.acquire();
		handler = new Handler();
		// r only finishes the activity; startHandler posts it 30000 ms ahead. For example, a last
		// touch at time t closes the screen at t + 30 s unless another interaction happens first.
		r = new Runnable() {

			@Override
			public void run() {
				finish();
			}

		};
		startHandler();

		// Formats the mobile number as it is typed.
		etMobile.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

		// Masks the first 12 characters of the card number on screen. The field text itself is
		// unchanged and is sent in full.
		etAccountNumber
				.setTransformationMethod(new MyPasswordTransformationMethod());

		// The recurring section and its separator are shown only when the stored flag is exactly
		// "1".
		if(SPKiosk.getValue(this, "reccurence_one_time").equals("1")){
			llRecurring.setVisibility(View.VISIBLE);
			ivSeprater.setVisibility(View.VISIBLE);
			
		}else{
			llRecurring.setVisibility(View.GONE);
			ivSeprater.setVisibility(View.GONE);
		}

		//Check is_cvv is required or not
		if(SPKiosk.getBooleanValue(this,"is_cvv")){
			llCVVContainer.setVisibility(View.VISIBLE);
		}else{
			llCVVContainer.setVisibility(View.GONE);
		}

		
	}

	protected PowerManager.WakeLock mWakeLock;
	Handler handler;
	Runnable r;

	/**
	 * Android calls this for every touch or key event sent to the activity, so any activity pushes
	 * the idle close back by a full 30 seconds.
	 */
	@Override
	public void onUserInteraction() {

		super.onUserInteraction();
		stopHandler();// stop first and then start
		startHandler();
	}

	/**
	 * Removes every pending post of r, so no stale timeout can finish the screen.
	 */
	public void stopHandler() {
		handler.removeCallbacks(r);
	}

	/**
	 * Without the preceding stopHandler, a second post would leave two pending finishes, and the
	 * earlier one would still fire.
	 */
	public void startHandler() {
		handler.postDelayed(r, 30000);

	}

	/**
	 * position indexes Years_number. For example, position 2 ("3 Year ") sets recurringYear to
	 * "3".
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// On select of Spinner

		recurringYear = Years_number[position];

	}

	/**
	 * Leaves recurringYear at its previous value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	private void initListener() {

		// Tapping a preset amount label copies that stored preset into the amount field.
		tvFirstAmount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"amount1".equals("")) {
					etAmount.setText(SPKiosk.getValue(
							MagneticDataDialog.this, "amount1"));


				}
			}
		});

		tvSecondAmount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"amount2".equals("")) {
					etAmount.setText(SPKiosk.getValue(
							MagneticDataDialog.this, "amount2"));
				}
			}
		});

		tvThirdAmount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"amount3".equals("")) {
					etAmount.setText(SPKiosk.getValue(
							MagneticDataDialog.this, "amount3"));
				}
			}
		});

		// The checks run in order. The first one that fails shows its message and stops, and only
		// when all pass is the payment task started.
		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (etAmount.getText().length() == 0) {

					showMsgDialog("Please enter amount.");

					
				} else if (etFirstname.getText().toString().length() == 0) {

					showMsgDialog("Please enter Card holder name.");

					

			} else if (etAccountNumber.getText().toString().length() == 0) {

					showMsgDialog("Please enter Card number.");

				
			} else if (etMonth.getText().toString().length() == 0) {
				showMsgDialog("Please enter Exp month.");
				
			} else if (Integer.parseInt(etMonth.getText().toString())>12 || Integer.parseInt(etMonth.getText().toString())<1){
				// Reached only with non-empty month text. For example, "13" or "0" show this
				// message, while "1" to "12" move on.
				showMsgDialog("Please enter valid Exp month.");

			} else if (etYear.getText().toString().length() == 0) {

				showMsgDialog("Please enter Exp Year.");

				
					

			} else if (etAccountNumber.getText().toString().length() == 0) {

				showMsgDialog("Please enter Card number.");			

		}else if (llCVVContainer.getVisibility() == View.VISIBLE && etCVV.getText().toString().trim().length() == 0) {
				// CVV is required only when its container is visible, which onCreate ties to the
				// is_cvv setting.
				showMsgDialog("Please enter CVV.");

		}else if (radioGroup.getCheckedRadioButtonId()==View.NO_ID) {
				// loadData checks the first term it adds, so a selection is normally present once
				// terms have loaded.
				showMsgDialog("Please select Reccurence");
				
			

			}else if(recurringYear.length()==0){ 
				showMsgDialog("Please enter Reccurence Duration");

			} else if(Integer.parseInt(recurringYear)==0){
				showMsgDialog("Please enter valid Reccurence Duration");
					
			}
			else {
					// The task reads every form field in onPreExecute, on the UI thread, before it
					// goes to the background.
					new PaymentFromSwipeCardAsyncTask().execute();

				}
			}
		});

		// Closes the screen without sending anything.
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Binds the views, sets up the duration spinner and preset amounts, prefills card fields from
	 * the intent, then builds the term buttons through loadData.
	 */
	private void initComponent() {

		svParent = (ScrollView) findViewById(R.id.sv_parent);
		etFirstname = (EditText) findViewById(R.id.et_firstname);
		etLastname = (EditText) findViewById(R.id.et_lastname);
		etAccountNumber = (EditText) findViewById(R.id.et_account_number);
		spRecurrenceDuration = (Spinner) findViewById(R.id.et_recrrence_dialog);
		tvFirstAmount = (TextView) findViewById(R.id.tv_twenty);
		tvSecondAmount = (TextView) findViewById(R.id.tv_fifty);
		tvThirdAmount = (TextView) findViewById(R.id.tv_hundred);
		tvCurrencyCode = (TextView) findViewById(R.id.tv_courrencycode);
		tvRecurrenceType=(TextView) findViewById(R.id.tv_recurrence_type);
		etAmount = (EditText) findViewById(R.id.et_amount_dialog);
		etEmail = (EditText) findViewById(R.id.et_email_dialog);
		etMobile = (EditText) findViewById(R.id.et_phn_no_dialog);
		etMonth = (EditText) findViewById(R.id.et_exp_month);
		etYear = (EditText) findViewById(R.id.et_exp_year);
		etCVV=(EditText)findViewById(R.id.et_cvv);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		llInterval = (LinearLayout) findViewById(R.id.ll_interval);
		llRecurring = (LinearLayout) findViewById(R.id.ll_recurring);
		ivSeprater = (ImageView) findViewById(R.id.iv_seprater);
		llCVVContainer=(LinearLayout)findViewById(R.id.ll_cvv_container);

		spRecurrenceDuration.setOnItemSelectedListener(this);

		// Spinner rows show the Years labels; onItemSelected maps them back through Years_number.
		ArrayAdapter aa = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, Years);

		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spRecurrenceDuration.setAdapter(aa);


		if (!"amount1".equals("")) {
			tvFirstAmount.setText(SPKiosk.getValue(this,
					"amount1"));
			// The first preset also becomes the default amount.
			etAmount.setText(SPKiosk.getValue(this, "amount1"));
		}

		if (!"amount2".equals("")) {
			tvSecondAmount.setText(SPKiosk.getValue(this,
					"amount2"));
		}

		if (!"amount3".equals("")) {
			tvThirdAmount.setText(SPKiosk.getValue(this,
					"amount3"));
		}
		
		
		
		
        // If the "textdetail" extra is absent, getStringExtra returns null and equalsIgnoreCase
        // throws. The catch below then skips both the enable/disable step and the prefill, and the
        // fields keep their layout defaults.
        try {
        	
        
        	String textDetail=getIntent().getStringExtra("textdetail");
        	
        	// Non-empty textdetail makes the card fields editable. Empty text locks them to the
        	// values filled in from the HashMap extra.
        	if(!textDetail.equalsIgnoreCase("")){
        		
        		etAccountNumber.setFocusable(true);
        		etAccountNumber.setFocusableInTouchMode(true);
        		etAccountNumber.setEnabled(true);
        		
        		etFirstname.setFocusable(true);
        		etFirstname.setFocusableInTouchMode(true);
        		etFirstname.setEnabled(true);
        		
        		etMonth.setFocusable(true);
        		etMonth.setFocusableInTouchMode(true);
        		etMonth.setEnabled(true);
        		
        		etYear.setFocusable(true);
        		etYear.setFocusableInTouchMode(true);
        		etYear.setEnabled(true);
        		
        		
        		
        	}else{
        		etAccountNumber.setFocusable(false);
        		etAccountNumber.setFocusableInTouchMode(false);
        		etAccountNumber.setEnabled(false);
        		
        		
        		
        		etFirstname.setFocusable(false);
        		etFirstname.setFocusableInTouchMode(false);
        		etFirstname.setEnabled(false);
        		
        		etMonth.setFocusable(false);
        		etMonth.setFocusableInTouchMode(false);
        		etMonth.setEnabled(false);
        		
        		etYear.setFocusable(false);
        		etYear.setFocusableInTouchMode(false);
        		etYear.setEnabled(false);
        	}

        	
        	@SuppressWarnings("unchecked")
        	HashMap<String, String> hash = (HashMap<String, String>) getIntent().getSerializableExtra("HashMap");
        	hmHashMap = hash;

        	
        	etFirstname.setText(hmHashMap.get("name"));	
        	etLastname.setText(hmHashMap.get("name"));
        	// This full number is what gets posted; the transformation set in onCreate only
        	// changes how it is displayed.
        	etAccountNumber.setText(hmHashMap.get("pan"));
        	etMonth.setText(hmHashMap.get("expmonth"));
        	etYear.setText(hmHashMap.get("expYear"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		loadData();

	}

	/**
	 * Card data from the launching intent, read only in initComponent.
	 */
	HashMap<String, String> hmHashMap; 
	
	
	/**
	 * One-button alert used for validation messages and server replies; OK simply closes it.
	 */
	public void showMsgDialog(String message){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
		
		
	}
	
	/**
	 * Reads the JSON saved under "data", expecting status true and data.payment_terms as an array
	 * of objects with id and title. It adds one radio button per term. An empty string adds none,
	 * and any parse or missing-object exception is caught, leaving the buttons added so far.
	 */
	private void loadData() {
		try {
			JSONObject jsonObject;
			String str = SPKiosk.getValue(this, "data");
			if (str.length() > 0) {
				jsonObject = new JSONObject(str);
				if (jsonObject.optBoolean("status")) {
					JSONArray jsonArray = jsonObject.optJSONObject("data")
							.optJSONArray("payment_terms");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jobject = jsonArray.optJSONObject(i);
						RadioButton rdbtn = new RadioButton(this);
						rdbtn.setPadding(5, 5, 5, 5);
						rdbtn.setTextColor(Color.parseColor("#46505c"));
						// The server's term id becomes the view id, so the check against View.NO_ID in the
						// submit handler can tell whether any term is selected. The title is kept
						// in the tag and is sent as "interval".
						rdbtn.setId((int) jobject.optLong("id"));
						rdbtn.setTag(jobject.optString("title")
								);
						rdbtn.setText(jobject.optString("title"));
						// The first term is preselected, so the submit check on the radio group
						// normally passes.
						if(i==0){
							rdbtn.setChecked(true);
						}
						radioGroup.addView(rdbtn);
						// Set again on each pass; each call replaces the last, and all of them are
						// identical, so one listener serves every button.
						radioGroup
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											RadioGroup group, int checkedId) {

										// The checked button's tag, its term title, chooses the
										// duration unit. The match ignores case: "weekly" counts
										// as Weekly, and any title besides OneTime, Weekly or
										// Monthly falls to Years(s).
										String termDuration = (String) ((RadioButton) radioGroup
												.findViewById(radioGroup
														.getCheckedRadioButtonId()))
												.getTag();
										
										Log.e("termDuration", (String) ((RadioButton) radioGroup
												.findViewById(radioGroup
														.getCheckedRadioButtonId()))
												.getTag());
										if (termDuration
												.equalsIgnoreCase("OneTime")) {
											// INVISIBLE rather than GONE keeps the row's space, so
											// the layout does not jump when switching terms.
											llInterval.setVisibility(View.INVISIBLE);
											tvRecurrenceType.setText("");
										} else if (termDuration
												.equalsIgnoreCase("Weekly")) {
											llInterval.setVisibility(View.VISIBLE);
											tvRecurrenceType.setText("Week(s)");
										} else if (termDuration
												.equalsIgnoreCase("Monthly")) {
											llInterval.setVisibility(View.VISIBLE);
											tvRecurrenceType.setText("Month(s)");
										}
										else {
											llInterval.setVisibility(View.VISIBLE);
											tvRecurrenceType.setText("Years(s)");
									}
							

									}
								});

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Each run builds its own parameter list, dialog and response, so fields from an earlier
	 * submit are never reused.
	 */
	class PaymentFromSwipeCardAsyncTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;
		private ArrayList<NameValuePair> urlParameter;
		private String response;
		private JSONObject jsObject;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			urlParameter = new ArrayList<NameValuePair>();
			urlParameter.add(new BasicNameValuePair("name_on_card", ""
					+ etFirstname.getText()));
			urlParameter.add(new BasicNameValuePair("card_number", ""
					+ etAccountNumber.getText()));
			// Month text is followed directly by year text with no padding. For example, "07" and
			// "27" give "0727", while "7" and "27" give "727".
			urlParameter.add(new BasicNameValuePair("exp_date", ""
					+ etMonth.getText() + etYear.getText()));
			urlParameter.add(new BasicNameValuePair("cvv_number",""+etCVV.getText().toString().trim()));
			urlParameter.add(new BasicNameValuePair("amount", ""
					+ etAmount.getText().toString()));
			urlParameter.add(new BasicNameValuePair("email", ""
					+ etEmail.getText().toString()));
			urlParameter.add(new BasicNameValuePair("mobile", ""
					+ etMobile.getText().toString()));

			urlParameter.add(new BasicNameValuePair("reason_id", ""
					+ SPKiosk.getValue(MagneticDataDialog.this,
							"reasonId")));
			urlParameter.add(new BasicNameValuePair("masjid_id", SPKiosk
					.getValue(MagneticDataDialog.this, "masjid_id")));
			urlParameter.add(new BasicNameValuePair("kiosk_id", SPKiosk
					.getValue(MagneticDataDialog.this, "kiosk_id")));
			urlParameter.add(new BasicNameValuePair("device_id", SPKiosk
					.getValue(MagneticDataDialog.this, "deviceId")));

			urlParameter.add(new BasicNameValuePair("platform", "Android"));

			// Sends the string form of whatever CardType.detect returns for the card number text.
			urlParameter.add(new BasicNameValuePair("card_type", ""
					+ CardType.detect(String.valueOf(etAccountNumber.getText()))));//use custom function for card type

			// The checked term's title tag; validation has already ensured that a button is
			// checked.
			urlParameter.add(new BasicNameValuePair("interval", (String) ((RadioButton) radioGroup
					.findViewById(radioGroup.getCheckedRadioButtonId()))
					.getTag()));
			// Sent for every term, one-time included, as the spinner's numeric value.
			urlParameter.add(new BasicNameValuePair("interval_duration",recurringYear));

			progressDialog = new ProgressDialog(MagneticDataDialog.this,
					R.style.NewDialog);
			progressDialog
					.setMessage("Please wait while we are processing your payment request.");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// The idle timeout waits while the payment is in progress.
			stopHandler();

		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Runs off the UI thread. onPostExecute treats a null response as no connection.
			response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(MagneticDataDialog.this, "baseUrl") + "/donation/getCard",urlParameter);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Restarts the idle timer that onPreExecute stopped, now that the request is over.
			startHandler();

			try {
				if (response != null) {
					JSONObject js = new JSONObject(response);
					msg = js.optString("message");
					Log.v("Response", response);
					JSONObject jsonObject = new JSONObject(response);
					// Three outcomes: a true status opens ThankyouActivity and closes this screen;
					// payment_error opens the retry/report dialog; anything else shows the server
					// message.
					if (jsonObject.optBoolean("status")) {
						startActivity(new Intent(MagneticDataDialog.this,
								ThankyouActivity.class));
						finish();
					} else if (jsonObject.optBoolean("payment_error")) {
						// Kept on the activity so a later EmailSend can report this transaction.
						transaction_id = jsonObject
								.optString("transaction_id");
						final Dialog dialog = new Dialog(MagneticDataDialog.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.custom_dialog_payment);
						TextView tvHeading = (TextView) dialog
								.findViewById(R.id.tv_custom_dialog_heading);
						TextView tvDialogText = (TextView) dialog
								.findViewById(R.id.tv_custom_dialog_text);
						TextView tvRetry = (TextView) dialog
								.findViewById(R.id.tv_retry);
						TextView tvEmailEadmin = (TextView) dialog
								.findViewById(R.id.tv_dialog_mail);

						tvHeading
								.setText(getResources().getString(R.string.app_name));
						tvDialogText.setText(msg);

						// Retry only closes the dialog; the form keeps its values, so pressing
						// Submit sends them again.
						tvRetry.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						// Starts the report before dismissing; EmailSend reads msg and
						// transaction_id when it starts.
						tvEmailEadmin.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								new EmailSend().execute();
								dialog.dismiss();
								
							}
						});

						dialog.setCanceledOnTouchOutside(false);
						dialog.show();

					}else{
						


						showMsgDialog(jsonObject.optString("message"));

					}
				}
				else {
				
					showMsgDialog("Please Connect to Internet.");

				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts the stored msg, transaction_id, entered email and kiosk ids to
	 * /donation/sendKioskErrorToAdmin. It depends on the payment task having set msg and
	 * transaction_id first.
	 */
	class EmailSend extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog progressDialog;
		private ArrayList<NameValuePair> urlParameter;
		private String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(MagneticDataDialog.this,
					R.style.NewDialog);
			progressDialog.setMessage("Request in progress..");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			urlParameter = new ArrayList<NameValuePair>();
			urlParameter.add(new BasicNameValuePair("masjid_id",
					SPKiosk.getValue(MagneticDataDialog.this,
							"masjid_id")));
			urlParameter.add(new BasicNameValuePair("kiosk_id",
					SPKiosk.getValue(MagneticDataDialog.this,
							"kiosk_id")));
			urlParameter.add(new BasicNameValuePair("email", ""
					+ etEmail.getText().toString()));
			urlParameter.add(new BasicNameValuePair("report_message", ""
					+ msg));
			urlParameter.add(new BasicNameValuePair("transaction_id", ""
					+ transaction_id));

			Log.v("URL Get payment", "" + urlParameter);
		}

		@Override
		protected Void doInBackground(Void... params) {

			response = CustomHttpClient.executeHttpPost(
					SPKiosk.getValue(MagneticDataDialog.this, "baseUrl") + "/donation/sendKioskErrorToAdmin", urlParameter);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Unlike the payment task, this task never stops the idle timer, so the screen can
			// still time out while the report is in progress.
			progressDialog.dismiss();

			try {
				if (response != null) {
					Log.v("Response=", response);
					JSONObject jsonObject = new JSONObject(response);

					// Both branches show the server's message; a null response shows nothing.
					if (jsonObject.optBoolean("status")) {

						showMsgDialog(jsonObject.optString("message"));
					} else {

						showMsgDialog(jsonObject.optString("message"));
						
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}



	@Override
	protected void onDestroy() {
		// Releases the wake lock acquired in onCreate, whatever way the screen closed.
		mWakeLock.release();
		super.onDestroy();
	}

	// Disable Back press button
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// An available hard keyboard here means a USB device such as the card reader is attached.
		// The input method picker is opened so the user can switch back to the soft keyboard.
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showInputMethodPicker();
			Toast.makeText(
							this,
							"USB device detected. Turn OFF hardware keyboard to enable soft keyboard!",
							Toast.LENGTH_LONG).show();

		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

		}
	}

	/**
	 * Shows only characters from index 12 on. For example, a 16-digit number shows twelve
	 * asterisks followed by its last four digits.
	 */
	public static class MyPasswordTransformationMethod extends
			PasswordTransformationMethod {

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}

		private class PasswordCharSequence implements CharSequence {

			private CharSequence mSource;

			public PasswordCharSequence(CharSequence source) {
				mSource = source; // Store char sequence
			}

			/**
			 * Indexes below 12 are always masked, so input of 12 characters or fewer shows only
			 * asterisks.
			 */
			public char charAt(int index) {

				if (index < 12) {
					return '*'; // Mask the first 12 characters
				}

				else {
					return mSource.charAt(index);
				}
			}

			public int length() {
				return mSource.length(); // Return default
			}

			public CharSequence subSequence(int start, int end) {
				return mSource.subSequence(start, end); // Return default
			}
		}
	}

	
}
