/*
 * Kiosk screen where an employee identifies themself, by swiping a card into a magnetic-input
 * field or by typing an id, and then posts a check-in to the server. onCreate holds a screen wake
 * lock, builds the views and listeners, registers a connectivity receiver and asks the server for
 * app update data; onDestroy releases the lock and the receiver. After a swipe, processCard waits
 * for input to settle, then parses four digit runs into employeeId, which the check buttons
 * validate and send through CheckIn. Connectivity changes and the refresh button reload kiosk
 * setup and update data into SPKiosk preferences.
 */
package com.dralalio.kioskmasjid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalio.kioskmasjid.utill.BaseActivity;
import com.dralalio.kioskmasjid.utill.Common;
import com.dralalio.kioskmasjid.utill.CustomHttpClient;
import com.dralalio.kioskmasjid.utill.SPAdmin;
import com.dralalio.kioskmasjid.utill.SPKiosk;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EmployeeCheckActivity extends BaseActivity {

    private TextView tvTodayDate, tvEnterManually, tvClock, tvNetwork, tvHeader;
    private EditText etSwipeCard, etSwipeCardMag;
    private ImageView ivCheckin, ivCheckOut, ivCancle, ivSetting, ivHome, ivRefresh, ivLogo, ivAdminMode;
    /**
     * Id sent as employee_id. It is taken from the typed field when that field is non-empty at a
     * button press. Otherwise processCard sets it after a swipe, as the four parsed parts joined
     * by spaces.
     */
    private String employeeId;
    private LinearLayout llParent;
    private ProgressDialog progressDialog;
    private Common common;
    private PowerManager.WakeLock mWakeLock;

    String reg = ".*?(\\d+).*?(\\d+).*?(\\d+).*?(\\d+)";

    /**
     * Needs at least four separate runs of digits, with the lazy gaps absorbing any other
     * characters. The trailing optional group is group 5, so groupCount() is 5 for any input.
     */
    private static final Pattern badgePattern = Pattern.compile(".*?(\\d+).*?(\\d+).*?(\\d+).*?(\\d+).*?(\\d+)*?");
    ////////Broad Cast Reciver//////////////////////
    private NetworkChangeReceiver receiver;
    /**
     * Starts false, so the first connected report loads setup and update data. Later reports act
     * only when the state flips.
     */
    private boolean isConnected = false;
    private boolean once;

    /**
     * Latest parse of the magnetic field; an empty map when the text did not match.
     */
    private HashMap<String, String> hmHashMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which the framework enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_employee_checkin);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on, possibly dimmed, while this screen lives; onDestroy releases it, so
        // each acquire is paired with one release.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
        initComponent();
        initListener();
        // Keeps the soft keyboard from opening when a field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        // Unregistered in onDestroy. Its callbacks update tvNetwork and may start the setup and
        // update tasks.
        registerReceiver(receiver, filter);
        // Runs on every creation, whatever the connectivity; a null response leaves the stored
        // version data as it was.
        new UpdateAppFromLive().execute();
    }

    private void initListener() {
        // Logo, header, cancel and home all open HomeActivity and finish this one, so this screen
        // is not left beneath it in the back stack.
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmployeeCheckActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        tvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmployeeCheckActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ivCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Typed text wins over a swiped id, but an empty field keeps whatever processCard
                // last stored.
                if(etSwipeCard.getText().length() != 0) {
                    employeeId = etSwipeCard.getText().toString();
                }
                if(isValid()) {
                    // isValid shows a dialog and blocks the request when no id is set.
                    new CheckIn().execute();
                }
            }
        });

        ivCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(etSwipeCard.getText().length() != 0) {
                    employeeId = etSwipeCard.getText().toString();
                }
                if(isValid()) {
                    // Runs the same CheckIn task as the check-in button, so both buttons send the
                    // same request.
                    new CheckIn().execute();
                }
            }
        });

        ivCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(EmployeeCheckActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tvEnterManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only reveals the typed-id field; the buttons read it when pressed.
                etSwipeCard.setVisibility(View.VISIBLE);
            }
        });
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("reason load", "load");
                // Reloads kiosk setup and update info on demand, the same pair of tasks the
                // receiver runs on reconnection.
                new GetPaymentDetail().execute();
                new UpdateAppFromLive().execute();
            }
        });
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(EmployeeCheckActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        common.popUpHeader(this, ivAdminMode);

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                common.CommanPasswordDialog(EmployeeCheckActivity.this, ivSetting, ivAdminMode);
            }
        });

    }

    private void initComponent() {
        common = new Common();
        Calendar calendar = Calendar.getInstance();
        llParent = (LinearLayout) findViewById(R.id.ll_parent);
        ivCheckin = (ImageView) findViewById(R.id.iv_checkin);
        ivCheckOut = (ImageView) findViewById(R.id.iv_chekout);
        ivCancle = (ImageView) findViewById(R.id.iv_cancle);
        tvTodayDate = (TextView) findViewById(R.id.tv_todaydate);
        tvEnterManually = (TextView) findViewById(R.id.tv_custom_dialog_text_enter_detail);
        tvClock = (TextView) findViewById(R.id.tv_clock);
        etSwipeCard = (EditText) findViewById(R.id.et_swipe_card);
        etSwipeCardMag = (EditText) findViewById(R.id.et_swipe_card_magnet);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        ivHome = (ImageView) findViewById(R.id.iv_home);
        ivRefresh = (ImageView) findViewById(R.id.iv_backbutton);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvNetwork = (TextView) findViewById(R.id.tv_home_networkStatus);
        tvHeader = (TextView) findViewById(R.id.tv_text_header);
        // Name saved by GetPaymentDetail. The header is written only here in this class, so a
        // later refresh changes the stored value but not this text until the screen is rebuilt.
        tvHeader.setText(SPKiosk.getValue(this, "merchantName"));

        // Calendar months count from 0, hence the +1; the day-month-year string is handed to
        // Common.convertIntoDateFormat.
        String date = calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);

        tvTodayDate.setText(Common.convertIntoDateFormat(date));

        ivAdminMode = (ImageView) findViewById(R.id.iv_admin_mode);
        if(SPAdmin.getValue(this, "admin_mode").length() != 0) {
            ivAdminMode.setVisibility(View.VISIBLE);
        }
        if(SPAdmin.getValue(this, "admin_mode").length() != 0) {
            ivAdminMode.setVisibility(View.VISIBLE);
        }
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        String amPm;
        // Converts 24-hour to 12-hour time: 13 becomes 1 PM, 0 becomes 12 AM, 12 stays 12 PM, and
        // 1 to 11 stay AM.
        if (hours > 12) {

            hours = hours - 12;
            amPm = "PM";
        } else if (hours == 0) {
            hours = hours + 12;
            amPm = "AM";
        } else if (hours == 12)
            amPm = "PM";
        else
            amPm = "AM";


        String aTime;
        if (minutes < 10)
            aTime = hours + ":" + minutes + " " + amPm;
        else
            aTime = hours + ":" + minutes + " " + amPm;
        Log.v("aTime aTime", "" + aTime);
        // Zero-pads both parts, so 21:05 shows as 09:05 PM. The clock is written once here and
        // does not tick.
        tvClock.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + " " + amPm);
        // Every edit calls processCard. That includes each character typed into the field and the
        // text processCard itself writes back.
        etSwipeCardMag.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s)
            {
                processCard();
            }
        });
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides any keyboard the field may have opened.
        imm.hideSoftInputFromWindow(etSwipeCardMag.getWindowToken(), 0);
    }

    private boolean isValid() {
        // A null or empty id fails; any other text passes unchecked.
        if (null != employeeId && employeeId.length() != 0) {
            return true;
        } else {
            showMsgDialog("Please enter Employee Id");
        }
        return false;
    }

    /**
     * Created on the UI thread, so delayed parses run there and may touch the views.
     */
    private final Handler handler = new Handler();

    void processCard() {
        // Each typed character calls this; only the last one's parse stays queued.
        handler.removeCallbacksAndMessages(null);
        // The parse runs 2000 ms after the last edit, so a swipe that arrives as a burst of
        // characters is parsed once, whole.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hmHashMap = EmployeeCheckActivity.ParseMagneticDataemp(etSwipeCardMag.getText().toString());
                // Skips when nothing matched, and when the field already holds employeeId. Without
                // the second test, the text written below would fire the watcher and be reparsed
                // without end.
                if(!(hmHashMap.get("id") == null) && !etSwipeCardMag.getText().toString().equals(employeeId)) {
                    // Both setText calls fire the watcher. Each reschedule cancels the one before,
                    // so only a parse of the final text runs, and the equality test above stops
                    // it.
                    etSwipeCardMag.setText("");
                    // Example: a swipe of A123456B78C9D10 parses to 1234, 78, 9 and 10, giving
                    // employeeId "1234 78 9 10", which is what CheckIn sends.
                    employeeId = hmHashMap.get("id") + " " + hmHashMap.get("name") + " " + hmHashMap.get("company") + " " + hmHashMap.get("designation");

                    Log.e("Matcher id==", hmHashMap.get("id"));
                    Log.e("Matcher name==", hmHashMap.get("name"));
                    Log.e("Matcher company==", hmHashMap.get("company"));
                    Log.e("Matcher designation==", hmHashMap.get("designation"));
                    etSwipeCardMag.setText(employeeId);
                }
                Log.e("employeeId===", "" + hmHashMap.get("id"));
            }
        }, 2000);

    }

    /**
     * Returns null for an index above groupCount() instead of letting Matcher.group throw. A group
     * that exists but took no part in the match also yields null.
     */
    protected static String getGroup(Matcher m, int idx) {
        if (m.groupCount() > idx - 1) {
            return m.group(idx);
        } else {
            return null;
        }
    }
    public static HashMap<String, String> ParseMagneticDataemp(String rawData)
    {
        // Null input becomes empty text, which does not match, so the result is an empty map.
        String sBuf = StringUtils.trimToEmpty(rawData);
        Matcher m = badgePattern.matcher(sBuf);
        HashMap<String, String> hmMagneticData = new HashMap<String, String>();
        if (m.matches()) {
            Log.e("Matcher==", "inside");
            // After a match, groups 1 to 4 always hold digits. Each field keeps at most its first
            // 4 digits, so 123456 becomes 1234.
            String id = "" + StringUtils.left(getGroup(m, 1), 4);
            String name = "" + StringUtils.left(getGroup(m, 2), 4);
            String company = "" + StringUtils.left(getGroup(m, 3), 4);
            String designation = "" + StringUtils.left(getGroup(m, 4), 4);

            hmMagneticData.put("id", id);
            hmMagneticData.put("name", name);
            hmMagneticData.put("company", company);
            hmMagneticData.put("designation", designation);
            Log.e("Matcher==", "outside");
        } else {
            Log.e("Matcher==", "outside");
        }
        // Callers test get("id") for null to detect a failed parse.
        return hmMagneticData;
    }

    public void showMsgDialog(String strMsg) {
        // Single OK button that only closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(strMsg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).create();
        alertDialog.show();
    }

    /**
     * Sends one check-in. A progress dialog shows while the request runs, then a toast gives the
     * server message, and the screen returns home only on success.
     */
    class CheckIn extends AsyncTask<Void, Void, Void> {
        private ArrayList<NameValuePair> urlParameter;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EmployeeCheckActivity.this, R.style.NewDialog);
            progressDialog.setMessage("Request in progress...");
            // Touches outside the dialog do not close it while the request runs.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            urlParameter = new ArrayList<NameValuePair>();
            urlParameter.add(new BasicNameValuePair("employee_id", employeeId));
            // Formatted in the device locale's default date and time style, so the text sent
            // depends on device settings.
            urlParameter.add(new BasicNameValuePair("datetime", DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime())));
            Log.v("URL PArameter Gepayment", "" + urlParameter);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs off the UI thread; onPostExecute treats a null response as no reply.
            response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(EmployeeCheckActivity.this, "baseUrl") + "/donation/checkinEmployee", urlParameter);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so a null or malformed reply still clears the dialog.
            progressDialog.dismiss();
            try {

                // With no response, nothing is shown beyond the dialog closing, and the screen
                // stays open for another try.
                if (response != null) {
                    Log.v("Response=", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean gives false when status is absent, so the failure toast shows;
                    // optString makes the message empty when it is absent.
                    if (jsonObject.optBoolean("status")) {
                        Toast.makeText(EmployeeCheckActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(EmployeeCheckActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(EmployeeCheckActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Reads the kiosk setup from the server and stores it in SP Data
    class GetPaymentDetail extends AsyncTask<Void, Void, Void> {
        private ArrayList<NameValuePair> urlParameter;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            urlParameter = new ArrayList<NameValuePair>();
            urlParameter.add(new BasicNameValuePair("masjid_id", SPKiosk.getValue(EmployeeCheckActivity.this, "masjid_id")));
            urlParameter.add(new BasicNameValuePair("kiosk_key", SPKiosk.getValue(EmployeeCheckActivity.this, "kiosk_id")));
            Log.v("URL PArameterGetpayment", "" + urlParameter);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(EmployeeCheckActivity.this, "baseUrl") + "/donation/KioskSetup", urlParameter);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {


                if (response != null) {
                    // The response carries the admin password, so it is not logged
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {

                        // The full reply is stored before the data object is read. If data is
                        // missing, jsObject is null and the next line throws into the catch, so
                        // only this key is updated.
                        SPKiosk.setValue(EmployeeCheckActivity.this, "data", response);
                        JSONObject jsObject = jsonObject.optJSONObject("data");
                        // Missing fields are stored as empty strings through optString, and a
                        // missing is_cvv is stored as false through optBoolean.
                        SPKiosk.setValue(EmployeeCheckActivity.this, "merchantName", jsObject.optString("masjid_name"));
                        SPKiosk.setValue(EmployeeCheckActivity.this, "getCurrencyCode", jsObject.optString("currency_code"));
                        SPKiosk.setValue(EmployeeCheckActivity.this, "getShortDesc", jsObject.optString("short_desc"));
                        SPKiosk.setValue(EmployeeCheckActivity.this, "polls", jsObject.optString("polls"));
                        SPKiosk.setValue(EmployeeCheckActivity.this, "forms", jsObject.optString("forms"));
                        SPKiosk.setValue(EmployeeCheckActivity.this, "admin_password", jsObject.optString("admin_password"));
                        SPKiosk.setValue(EmployeeCheckActivity.this, "reccurence_one_time", jsObject.optString("is_recurring"));
                        SPKiosk.setValue(EmployeeCheckActivity.this, "email_required", jsObject.optString("is_email"));
                        SPKiosk.setBooleanValue(EmployeeCheckActivity.this, "is_cvv", jsObject.optBoolean("is_cvv"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the acquire and the receiver registration in onCreate.
        mWakeLock.release();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks whether a hardware keyboard is available
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
            Toast.makeText(this, "USB device detected. " +
                    "Turn OFF hardware keyboard to enable soft keyboard!", Toast.LENGTH_LONG).show();
        }
    }


    ////////////////////////////BroadcastReciver class for Networkcheck//////////////
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.v("status", "Receieved notification about network status");
            // Rechecks all networks on each connectivity broadcast.
            isNetworkAvailable(context);
        }

        private boolean isNetworkAvailable(Context context) {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // Any one network in the CONNECTED state counts as online.
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            // Only the offline-to-online step hides the banner and reloads setup
                            // and update data, so repeated broadcasts while online start no tasks.
                            if (!isConnected) {
                                Log.v("status", "Now you are connected to Internet!");
                                tvNetwork.setVisibility(View.GONE);
                                isConnected = true;
                                new GetPaymentDetail().execute();
                                new UpdateAppFromLive().execute();
                            }
                            return isConnected;
                        }
                    }
                }
            }

            // Reached when the connectivity service is missing, when no network is reported, or
            // when none is connected. The banner is shown and rewritten on every such broadcast.
            Log.v("status", "Internet Connection not available! DO NOT MAKE CARD TRANSACTION.");
            tvNetwork.setVisibility(View.VISIBLE);
            tvNetwork.setText("Internet Connection not available! DO NOT MAKE CARD TRANSACTION.");
            isConnected = false;
            return false;
        }
    }

    // Check if is there Update in live app and store in SP Data
    class UpdateAppFromLive extends AsyncTask<Void, Void, Void> {
        private ArrayList<NameValuePair> urlParameter;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            urlParameter = new ArrayList<NameValuePair>();
            urlParameter.add(new BasicNameValuePair("masjid_id", SPKiosk.getValue(EmployeeCheckActivity.this, "masjid_id")));
            urlParameter.add(new BasicNameValuePair("kiosk_key", SPKiosk.getValue(EmployeeCheckActivity.this, "kiosk_id")));
            urlParameter.add(new BasicNameValuePair("app_version", Common.getAppVersion(EmployeeCheckActivity.this)));
            Log.v("URL PArameterGetpayment", "" + urlParameter);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(EmployeeCheckActivity.this, "baseUrl") + "/donation/AppUpdate", urlParameter);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {


                if (response != null) {
                    Log.v("Response=", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {

                        JSONObject jsObject = jsonObject.optJSONObject("data");
                        // Stored for use elsewhere. A reply with status true but no data object
                        // throws into the catch and leaves both keys unchanged.
                        SPKiosk.setValue(EmployeeCheckActivity.this, "live_version", jsObject.optString("save_version"));
                        SPKiosk.setValue(EmployeeCheckActivity.this, "live_url", jsObject.optString("app_path"));
                    } else {
                        // A refused reply clears the live version, while a null reply leaves both
                        // keys as they were.
                        SPKiosk.setValue(EmployeeCheckActivity.this, "live_version", "");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
