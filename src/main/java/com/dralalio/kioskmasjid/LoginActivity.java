/*
 * Login screen for a kiosk device. It collects a masjid id and a kiosk id, posts them to the
 * server's KioskSetup endpoint on a background task, and on success copies the returned
 * configuration into SPKiosk preferences before switching to HomeActivity. During creation it
 * registers a connectivity receiver, holds a dim-screen wake lock, records the device's Android
 * ID, seeds the base URL from resources, and may offer the Wi-Fi picker. The receiver shows or
 * hides a network warning and sets the first_time_app flag that gates that Wi-Fi offer on later
 * launches; onDestroy releases the wake lock and unregisters the receiver registered in onCreate.
 */
package com.dralalio.kioskmasjid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalio.kioskmasjid.utill.Common;
import com.dralalio.kioskmasjid.utill.CustomHttpClient;
import com.dralalio.kioskmasjid.utill.SPKiosk;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private LinearLayout llParent;
    private EditText etMasjidId, etKioskId;
    private Button btnSubmit;
    private Common common;
    private TextView tvCopyright;
    ProgressDialog progressDialog;
    private PowerManager.WakeLock mWakeLock;
    Intent getdata;
    private NetworkChangeReceiver receiver;
    private TextView tvNetwork;

    boolean hardwareKeyboardPlugged = true;
    /**
     * Shared by the receiver's callbacks; it starts false so the first connected broadcast hides
     * the banner and writes the flag, and it returns to false only when no connected network is
     * found.
     */
    private boolean isConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initComponents();
        initListiners();
        common = new Common();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        registerReceiver(receiver, filter);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // Acquired without a timeout, so the dim screen stays on until onDestroy releases it.
        mWakeLock.acquire();
        String deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Overwritten on every launch with the current Android ID.
        SPKiosk.setValue(LoginActivity.this, "deviceId", deviceId);
        // Only an empty stored value is replaced, so a base URL saved earlier is kept.
        if (SPKiosk.getValue(LoginActivity.this, "baseUrl").length() == 0) {
            SPKiosk.setValue(LoginActivity.this, "baseUrl", getString(R.string.base_url));
        }
        Log.e("device id", deviceId);
        getdata = getIntent();
        // Until a connection has been seen once, offer to open the Wi-Fi picker
        if (SPKiosk.getValue(LoginActivity.this, "first_time_app").length() == 0) {
            final Dialog dialog = new Dialog(LoginActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_update);
            TextView txtMsgHeading = (TextView) dialog.findViewById(R.id.tv_custom_dialog_heading);
            TextView txtMsgText = (TextView) dialog.findViewById(R.id.tv_custom_dialog_text);
            TextView txtMsgUpdate = (TextView) dialog.findViewById(R.id.tv_update);
            TextView txtMsgCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            txtMsgHeading.setText(getResources().getString(R.string.app_name));
            txtMsgUpdate.setText("Setting");
            txtMsgCancel.setVisibility(View.VISIBLE);
            txtMsgText.setText("Do You want to open Wifi Setting?");
            txtMsgUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system Wi-Fi picker; the extras ask for its button bar and for it
                    // to advance once connected, and the dialog is dismissed after launching.
                    Intent wifiNetwork = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                    wifiNetwork.putExtra("extra_prefs_show_button_bar", true);
                    wifiNetwork.putExtra("wifi_enable_next_on_connect", true);
                    startActivity(wifiNetwork);
                    dialog.dismiss();
                }
            });
            txtMsgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Touches outside the dialog do not close it; the Setting and cancel labels dismiss
            // it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void initComponents() {
        llParent = (LinearLayout) findViewById(R.id.ll_parent);
        etMasjidId = (EditText) findViewById(R.id.et_masjid_id);
        etKioskId = (EditText) findViewById(R.id.et_kiosk_id);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvCopyright = (TextView) findViewById(R.id.copyright_text);
        tvNetwork = (TextView) findViewById(R.id.tv_home_networkStatus);
        Calendar currentCalender = Calendar.getInstance();
        // Prefills both fields from the ids saved after the last successful login, so a relaunch
        // shows them again.
        etKioskId.setText(SPKiosk.getValue(this, "kiosk_id"));
        etMasjidId.setText(SPKiosk.getValue(this, "masjid_id"));
    }

    private void initListiners() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Masjid id is checked before kiosk id, and only one message is shown at a time;
                // the request starts only when both fields are non-empty, and whitespace-only
                // input passes.
                if (etMasjidId.getText().toString().length() == 0) {
                    showMsgDialog("Please Enter Masjid Id");
                } else if (etKioskId.getText().toString().length() == 0) {
                    showMsgDialog("Please Enter Kiosk Id");
                } else {
                    // A fresh task is needed per click because an AsyncTask instance can execute
                    // only once.
                    new GetPaymentDetail().execute();
                }
            }
        });
        // Keep the kiosk id upper-case while typing
        etKioskId.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable text) {

                String str = text.toString();
                // setText re-triggers this watcher, and the equality check ends the recursion:
                // typing "k" sets "K", the second pass sees "K" already upper-case and changes
                // nothing.
                if (!str.equals(str.toUpperCase())) {
                    str = str.toUpperCase();

                    etKioskId.setText(str);


                }
                // Replacing the text resets the cursor, so it is moved back to the end for
                // continued typing.
                etKioskId.setSelection(etKioskId.getText().length());

            }
        });

    }


    public void showMsgDialog(String msg) {
        new AlertDialog.Builder(LoginActivity.this)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    /**
     * Empty override, so the back key cannot leave the login screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // When a hardware keyboard becomes available, the input method picker is opened and a
        // toast explains how to get the soft keyboard back.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            systemService.showInputMethodPicker();
            Toast.makeText(this, "USB device detected. Turn OFF hardware keyboard to enable soft keyboard!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        Log.v("Destroy", "onDestory");
        // Releases the single wake lock acquired in onCreate; the receiver is unregistered in the
        // same pairing.
        mWakeLock.release();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and handle the views, while
     * doInBackground only performs the POST; a null response is treated as no connectivity.
     */
    class GetPaymentDetail extends AsyncTask<Void, Void, Void> {
        private String response;
        private ArrayList<NameValuePair> urlParameter;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this, R.style.NewDialog);
            progressDialog.setMessage("Request in progress...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Parameters are read from the EditTexts here, on the UI thread, and sent as masjid_id
            // and kiosk_key.
            urlParameter = new ArrayList<NameValuePair>();
            urlParameter.add(new BasicNameValuePair("masjid_id", etMasjidId.getText().toString()));
            urlParameter.add(new BasicNameValuePair("kiosk_key", etKioskId.getText().toString()));

            Log.v("URL PArameter Gepayment", String.valueOf(urlParameter));
        }

        protected Void doInBackground(Void... params) {
            // The endpoint is the stored base URL with "/donation/KioskSetup" appended.
            response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(LoginActivity.this, "baseUrl") + "/donation/KioskSetup", urlParameter);
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before parsing, so the progress dialog closes on every outcome, including
            // an exception.
            progressDialog.dismiss();
            try {
                if (response != null) {
                    JSONObject jsObj = new JSONObject(response);
                    // optBoolean yields false when "status" is absent or not a boolean, so such a
                    // reply falls to the else branch and shows the "message" text, or an empty
                    // string when that is absent.
                    if (jsObj.optBoolean("status") == true) {
                        SPKiosk.setBooleanValue(LoginActivity.this, "login_flag", true);
                        // The whole raw reply is stored under "data" besides the individual fields
                        // copied below.
                        SPKiosk.setValue(LoginActivity.this, "data", response);
                        JSONObject jsObject = jsObj.optJSONObject("data");
                        // The typed ids are saved only after a successful reply, which is what
                        // initComponents prefills next time.
                        SPKiosk.setValue(LoginActivity.this, "masjid_id", etMasjidId.getText().toString());
                        SPKiosk.setValue(LoginActivity.this, "kiosk_id", etKioskId.getText().toString());
                        SPKiosk.setValue(LoginActivity.this, "merchantName", jsObject.optString("masjid_name"));
                        SPKiosk.setValue(LoginActivity.this, "getCurrencyCode", jsObject.optString("currency_code"));
                        SPKiosk.setValue(LoginActivity.this, "getShortDesc", jsObject.optString("short_desc"));
                        SPKiosk.setValue(LoginActivity.this, "polls", jsObject.optString("polls"));
                        SPKiosk.setValue(LoginActivity.this, "forms", jsObject.optString("forms"));
                        SPKiosk.setValue(LoginActivity.this, "admin_password", jsObject.optString("admin_password"));
                        SPKiosk.setValue(LoginActivity.this, "reccurence_one_time", jsObject.optString("is_recurring"));
                        SPKiosk.setValue(LoginActivity.this, "email_required", jsObject.optString("is_email"));
                        // is_cvv is kept as a boolean, while the other values are stored as
                        // strings via optString.
                        SPKiosk.setBooleanValue(LoginActivity.this, "is_cvv", jsObject.optBoolean("is_cvv"));

                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack once HomeActivity
                        // is started.
                        finish();
                    } else {
                        showMsgDialog(jsObj.optString("message"));
                    }
                } else {
                    // A null response shows this message and then opens the Wi-Fi picker on top of
                    // the screen.
                    showMsgDialog("Please Connect to Internet.");
                    Intent wifiNetwork = new Intent("android.net.wifi.PICK_WIFI_NETWORK");

                    startActivity(wifiNetwork);
                }
            } catch (Exception e) {
                // Parse errors are only printed; the user stays on the login screen with no
                // message.
                e.printStackTrace();
            }
        }
    }


    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            Log.v("status", "Receieved notification about network status");
            // The boolean result is ignored; the call matters for its effects on the banner, the
            // flag and isConnected.
            isNetworkAvailable(context);

        }

        private boolean isNetworkAvailable(Context context) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    // Every network is scanned, and the first one in CONNECTED state counts as
                    // online.
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            // Only the change from offline to online hides the banner and writes
                            // the flag; repeated connected broadcasts just return true.
                            if (!isConnected) {
                                Log.v("status", "Now you are connected to Internet!");
                                tvNetwork.setVisibility(View.GONE);
                                // Marks that a connection has been seen, which stops onCreate from
                                // offering the Wi-Fi dialog on later launches.
                                SPKiosk.setValue(LoginActivity.this, "first_time_app", "first");
                                isConnected = true;
                            }
                            return isConnected;
                        }
                    }
                }
            }

            // Reached when the service or network list is null or no network is connected; it
            // shows the warning and resets isConnected so the next connection hides it again.
            Log.v("status", "Internet Connection not available! DO NOT MAKE CARD TRANSACTION.");
            tvNetwork.setVisibility(View.VISIBLE);
            tvNetwork.setText("Internet Connection not available! DO NOT MAKE CARD TRANSACTION.");
            isConnected = false;
            return false;
        }
    }
}
