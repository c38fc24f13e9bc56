/*
 * Shows the kiosk's donation categories as a grid built from the last server setup response cached
 * in SPKiosk under "data", and keeps that cache fresh. GetPaymentDetail posts to KioskSetup,
 * stores the reply and calls loadData to rebuild the grid, while UpdateAppFromLive records the
 * live app version and path. Both tasks are started on create, on resume, on pull-to-refresh, from
 * the refresh icon and when NetworkChangeReceiver sees the device go from offline to connected.
 * When offline, the receiver shows a warning banner and redraws the grid from cache. The screen is
 * locked down: back does nothing, volume keys are swallowed, system dialogs are closed on focus
 * loss and a wake lock is held from onCreate to onDestroy.
 */
package com.dralalio.kioskmasjid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dralalio.kioskmasjid.MagneticData.AccountNumber;
import com.dralalio.kioskmasjid.MagneticData.Name;
import com.dralalio.kioskmasjid.MagneticData.ServiceCode;
import com.dralalio.kioskmasjid.adapter.GridViewAdapter;
import com.dralalio.kioskmasjid.pojo.GridPojo;
import com.dralalio.kioskmasjid.utill.BaseActivity;
import com.dralalio.kioskmasjid.utill.Common;
import com.dralalio.kioskmasjid.utill.CustomHttpClient;
import com.dralalio.kioskmasjid.utill.SPAdmin;
import com.dralalio.kioskmasjid.utill.SPKiosk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DonationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private GridView gridView;
    private TextView tvHeader;
    private ImageView ivAdminMode,ivSetting;
    private GridViewAdapter adapter;
    private ArrayList<GridPojo> alGridData;
    private GridPojo pojo;
    private LinearLayout llHeader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Common common;
    private NetworkChangeReceiver receiver;
    private boolean isConnected = false;
    private TextView tvNetwork;
    private ImageView ivHome,ivRefresh,ivLogo;
    private ViewFlipper viewFlipper;
    private RelativeLayout rlParent;
    private Animation.AnimationListener mAnimationListener;
    /**
     * Holds the two volume key codes as boxed Integers; dispatchKeyEvent autoboxes getKeyCode() so
     * contains() matches them by value.
     */
    private final List blockedKeys = new ArrayList(Arrays.asList(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    /**
     * Acquired at the end of onCreate and released in onDestroy; the two calls must stay paired or
     * the screen lock is held after the activity is gone.
     */
    protected PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Must come before setContentView, since Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_donation);

        // Must run before initListiners, which uses the views found here and the Common instance
        // created here.
        initComponents();

        initListiners();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Registered here and unregistered in onDestroy; the receiver updates tvNetwork and
        // isConnected on this activity.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.receiver = new NetworkChangeReceiver();
        this.registerReceiver(this.receiver, filter);
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        this.mWakeLock.acquire();
    }


    private void initComponents() {
        common = new Common();
        gridView = (GridView)findViewById(R.id.gridView);
        tvHeader = (TextView)findViewById(R.id.tv_text_header);
        ivAdminMode = (ImageView)findViewById(R.id.iv_admin_mode);
        tvNetwork = (TextView) this.findViewById(R.id.tv_home_networkStatus);
        llHeader = (LinearLayout) findViewById(R.id.ll_header);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        ivSetting = (ImageView)findViewById(R.id.iv_setting);
        ivHome = (ImageView)findViewById(R.id.iv_home);
        ivRefresh = (ImageView)findViewById(R.id.iv_backbutton);
        ivLogo = (ImageView)findViewById(R.id.iv_logo);
        rlParent = (RelativeLayout)findViewById(R.id.rl_parent);
        viewFlipper = (ViewFlipper)findViewById(R.id.view_flipper);

        // A non-empty admin_mode preference is what makes the admin indicator visible on this
        // screen.
        if (SPAdmin.getValue(DonationActivity.this, "admin_mode").length() != 0) {
            ivAdminMode.setVisibility(View.VISIBLE);
        }

        if (SPAdmin.getValue(DonationActivity.this,"admin_mode").length() != 0) {
            ivAdminMode.setVisibility(View.VISIBLE);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String white = getString(R.string.please_select_category);
        SpannableString whiteSpannable= new SpannableString(white);
        whiteSpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, white.length(), 0);
        builder.append(whiteSpannable);

        String redString = " DONATE";
        SpannableString redSpannable= new SpannableString(redString);
        redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, redString.length(), 0);


        builder.append(redSpannable);
        // Shows the masjid name that GetPaymentDetail saved from the last successful setup
        // response.
        tvHeader.setText(SPKiosk.getValue(DonationActivity.this,"merchantName"));
        alGridData = new ArrayList<GridPojo>();
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the work until the layout is attached, so the refresh spinner can
        // actually show while the two requests run.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                Log.e("reason loading","reasons");
                new GetPaymentDetail().execute();
                new UpdateAppFromLive().execute();
            }
        });


        // Runs before the posted runnable, so the grid appears at once from the cached response
        // while the network fetch is still pending.
        loadData();
    }

    /**
     * Rebuilds the grid from the cached setup JSON: each entry of data.reasons becomes a GridPojo.
     * Seventeen or more reasons give 5 columns, fewer give 4; twelve or fewer also start the
     * "donate generously" flipper. For example 12 reasons give 4 columns plus the flipper, 13 give
     * 4 columns and no flipper, 17 give 5. Any parse error, such as malformed JSON or a missing
     * data object, is caught and printed, and the previous grid stays.
     */
    private void loadData() {
        try {
            // Stopped first so the spinner ends even when the cache is empty, status is false or
            // parsing throws.
            swipeRefreshLayout.setRefreshing(false);
            String data = SPKiosk.getValue(this,"data");
            // An empty cache, as on a first start with no successful fetch, leaves the grid
            // untouched.
            if (data.length() > 0) {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.optBoolean("status")) {
                    // A fresh list each time, so repeated loads replace the categories instead of
                    // appending to them.
                    alGridData = new ArrayList<>();
                    // optJSONObject and optJSONArray return null when the key is missing, which
                    // makes the next call throw into the catch below.
                    JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("reasons");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobject = jsonArray.optJSONObject(i);

                        // The shared pojo field gets a new instance per entry, so every list
                        // element is a distinct object.
                        pojo = new GridPojo();
                        pojo.setId(jobject.optLong("id"));
                        pojo.setName(jobject.optString("title"));
                        pojo.setBackground_color(jobject.optString("background_color"));
                        pojo.setText_color(jobject.optString("text_color"));
                        pojo.setSub_title(jobject.optString("sub_title"));
                        pojo.setImage_url(jobject.optString("image_url"));
                        pojo.setAmount_1(jobject.optString("amount_1"));
                        pojo.setAmount_2(jobject.optString("amount_2"));
                        pojo.setAmount_3(jobject.optString("amount_3"));
                        alGridData.add(pojo);
                    }
                    adapter = new GridViewAdapter(DonationActivity.this, alGridData);
                    if(alGridData.size() > 16) {
                        gridView.setNumColumns(5);
                    }else {
                        gridView.setNumColumns(4);
                    }
                    if(alGridData.size() <= 12) {

                        LayoutInflater inflater = getLayoutInflater();
                        // Cleared before adding five pages so that calling loadData again does not
                        // stack extra pages.
                        viewFlipper.removeAllViews();
                        for (int i = 0; i < 5; i++) {
                            RelativeLayout rlTmp = (RelativeLayout) inflater.inflate(R.layout.flipper_change_donate, null);
                            TextView tvMarquee = (TextView) rlTmp.findViewById(R.id.tv_marquee);
                            tvMarquee.setTextColor(getResources().getColor(R.color.color_primary));
                            tvMarquee.setText(getString(R.string.donate_generously));
                            viewFlipper.addView(rlTmp);
                        }

                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
                        viewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
                        viewFlipper.setAutoStart(true);
                        // Each identical page stays for 40000 ms, that is 40 seconds, before the
                        // next slides in.
                        viewFlipper.setFlipInterval(40000);
                        viewFlipper.startFlipping();
                    }
                    gridView.setAdapter(adapter);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The home icon, the header text and the logo all open HomeActivity and finish this one; the
     * refresh icon reruns both server tasks without touching the spinner.
     */
    private void initListiners() {

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DonationActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        tvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DonationActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });



        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DonationActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("reason load","load");
                new GetPaymentDetail().execute();
                new UpdateAppFromLive().execute();
            }
        });

        common.popUpHeader(DonationActivity.this, ivAdminMode);
        ivSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                common.CommanPasswordDialog(DonationActivity.this, ivSetting,ivAdminMode);
            }
        });
    }

    /**
     * Swipe gesture handler; the spinner it starts is cleared by loadData, which GetPaymentDetail
     * calls only after a response with a true status.
     */
    @Override
    public void onRefresh() {
        new GetPaymentDetail().execute();
        new UpdateAppFromLive().execute();
    }

    /**
     * Parses a magnetic card track 1 in format B into a map. Groups are: 1 the whole track, 2 the
     * format letter, 3 the 1–19 digit account number, 4 the 2–26 character name, 5 a four-digit
     * expiry in YYMM order or a lone "^", 6 an optional three-digit service code or "^", and 7
     * discretionary data. Input that does not match, including null (which trimToEmpty turns into
     * ""), yields an empty map.
     */
    public static HashMap<String,String> ParseMagneticData(String rawData) {

        final Pattern track1FormatBPattern = Pattern.compile("(%?([A-Z])([0-9]{1,19})\\^([^\\^]{2,26})\\^([0-9]{4}|\\^)([0-9]{3}|\\^)?([^\\?]+)?\\??)[\t\n\r ]{0,2}.*");

        final Matcher matcher = track1FormatBPattern.matcher(StringUtils.trimToEmpty(rawData));
        HashMap<String,String>hmMagneticData = new HashMap<>();
        if (matcher.matches()) {
            final String format = getGroup(matcher, 1);
            final String formatCode = getGroup(matcher, 2);

            final AccountNumber pan = new AccountNumber(getGroup(matcher, 3));
            final Name name = new Name(getGroup(matcher, 4));

            final ServiceCode serviceCode = new ServiceCode(getGroup(matcher, 6));

            final String discretionaryData = getGroup(matcher, 7);

            // Values are built by string concatenation, so a group that did not match is stored as
            // the text "null" instead of a null value.
            hmMagneticData.put("pan",pan+"");
            hmMagneticData.put("name",name+"");
            hmMagneticData.put("serviceCode",serviceCode+"");
            hmMagneticData.put("discretionaryData",discretionaryData+"");
            // An expiry field of just the "^" separator means no expiry: both parts stay empty.
            hmMagneticData.put("expYear",StringUtils.substring(StringUtils.remove(getGroup(matcher, 5), '^'), 0, 2)+"");
            // For an expiry group of "2712" the first two characters give expYear "27" and the
            // next two give expmonth "12".
            hmMagneticData.put("expmonth",""+StringUtils.substring(StringUtils.remove(getGroup(matcher, 5), '^'), 2, 4));

        }
        return hmMagneticData;
    }

    /**
     * Returns null instead of letting matcher.group throw when the index is above groupCount(); a
     * group that took no part in the match also comes back null. With the track 1 pattern
     * groupCount() is 7, so indexes 1 to 7 all reach matcher.group.
     */
    protected static String getGroup(Matcher matcher, int group) {
        String g = null;

        final int groupCount = matcher.groupCount();
        if (groupCount > group - 1) {
            g = matcher.group(group);
        }

        return g;
    }

    @Override
    public void onDestroy() {
        Log.v("Destroy","onDestory");
        // Releases the wake lock and unregisters the receiver taken in onCreate; either call would
        // throw if it had not been done there.
        mWakeLock.release();
        unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    /**
     * Whatever the request or result code, returning from a launched activity redraws the grid
     * from the cached response.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadData();
    }

    @Override
    public void onBackPressed() {
        //disable back press
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When something such as the notification shade takes focus, broadcasting
        // ACTION_CLOSE_SYSTEM_DIALOGS collapses it so the kiosk screen returns to the front.
        if(!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the volume keys before they reach the window; all other keys go
        // through the normal dispatch.
        if ( blockedKeys.contains(event.getKeyCode()) ) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            // A hardware keyboard is attached; let the user pick the soft keyboard again
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
            // The long toast tells the operator why the soft keyboard picker just appeared.
            Toast.makeText(this, "USB device detected. Turn OFF hardware keyboard to enable soft keyboard!", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so on first start this pair of requests is sent here as
        // well as from the runnable posted in initComponents.
        new GetPaymentDetail().execute();
        new UpdateAppFromLive().execute();
    }

    /**
     * Inner class so it can change the banner and isConnected on the enclosing activity; it runs
     * on the main thread, where the AsyncTasks it starts must be created.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.v("status", "Receieved notification about network status");
            isNetworkAvailable(context);

        }

        @SuppressWarnings("deprecation")
        private boolean isNetworkAvailable(final Context context) {
            final ConnectivityManager connectivityManager = ((ConnectivityManager)     context.getSystemService(Context.CONNECTIVITY_SERVICE));
            if (connectivityManager!=null) {
                NetworkInfo[] networkInfo  = connectivityManager.getAllNetworkInfo();

                if (networkInfo!=null){
                    for (int i = 0; i < networkInfo.length; i++) {
                        // Only the CONNECTED state counts; a network that is still CONNECTING is
                        // treated like no network.
                        if (networkInfo[i].getState()== NetworkInfo.State.CONNECTED) {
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
            Log.v("status", "Internet Connection not available! DO NOT MAKE CARD TRANSACTION.");
            tvNetwork.setVisibility(View.VISIBLE);
            tvNetwork.setText("Internet Connection not available! DO NOT MAKE CARD TRANSACTION.");
            loadData();
            isConnected = false;
            return isConnected;
        }
    }

    /**
     * Fetches the kiosk setup: parameters are read from SPKiosk in onPreExecute on the main
     * thread, the POST to baseUrl + "/donation/KioskSetup" runs in the background, and
     * onPostExecute, back on the main thread, caches the reply and redraws the grid. A null
     * response or a false status leaves the cache and grid as they were.
     */
    class GetPaymentDetail extends AsyncTask<Void, Void, Void> {

        private String response;
        private ArrayList<NameValuePair> urlParameter;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            urlParameter = new ArrayList<>();
            urlParameter.add(new BasicNameValuePair("masjid_id", SPKiosk.getValue(DonationActivity.this,"masjid_id") ));
            // The stored kiosk_id is sent under the name kiosk_key here, while UpdateAppFromLive
            // sends the same value as kiosk_id.
            urlParameter.add(new BasicNameValuePair("kiosk_key", SPKiosk.getValue(DonationActivity.this,"kiosk_id") ));
            Log.v("URL PArameterGetpayment", "" + urlParameter);
        }

        @Override
        protected Void doInBackground(Void... params) {
            response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(DonationActivity.this,"baseUrl") + "/donation/KioskSetup", urlParameter);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        // The whole raw response is cached so loadData can parse the reasons again
                        // later without the network.
                        SPKiosk.setValue(DonationActivity.this,"data",response);
                        JSONObject jsObject = jsonObject.optJSONObject("data");

                        SPKiosk.setValue(DonationActivity.this,"merchantName",jsObject.optString("masjid_name"));
                        SPKiosk.setValue(DonationActivity.this,"getCurrencyCode",jsObject.optString("currency_code"));
                        SPKiosk.setValue(DonationActivity.this,"getShortDesc",jsObject.optString("short_desc"));
                        SPKiosk.setValue(DonationActivity.this,"polls",jsObject.optString("polls"));
                        SPKiosk.setValue(DonationActivity.this,"forms",jsObject.optString("forms"));
                        SPKiosk.setValue(DonationActivity.this,"admin_password",jsObject.optString("admin_password"));
                        SPKiosk.setValue(DonationActivity.this,"reccurence_one_time",jsObject.optString("is_recurring"));
                        SPKiosk.setValue(DonationActivity.this,"email_required",jsObject.optString("is_email"));
                        // is_cvv is stored as a boolean, while the flags above go through
                        // optString, so a JSON true is stored as the text "true".
                        SPKiosk.setBooleanValue(DonationActivity.this,"is_cvv",jsObject.optBoolean("is_cvv"));
                        loadData();
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server at baseUrl + "/donation/AppUpdate" for the current app release, sending the
     * installed version from Common.getAppVersion. A true status stores the live version and
     * download path; a false status clears only live_version, and a null response stores nothing.
     */
    class UpdateAppFromLive extends AsyncTask<Void, Void, Void> {

        private String response;
        private ArrayList<NameValuePair> urlParameter;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            urlParameter = new ArrayList<>();
            urlParameter.add(new BasicNameValuePair("masjid_id", SPKiosk.getValue(DonationActivity.this,"masjid_id") ));
            urlParameter.add(new BasicNameValuePair("kiosk_id", SPKiosk.getValue(DonationActivity.this,"kiosk_id") ));
            urlParameter.add(new BasicNameValuePair("app_version", Common.getAppVersion(DonationActivity.this)));
            Log.v("URL PArameterGetpayment", "" + urlParameter);
        }

        @Override
        protected Void doInBackground(Void... params) {
            response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(DonationActivity.this,"baseUrl") + "/donation/AppUpdate", urlParameter);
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
                        SPKiosk.setValue(DonationActivity.this,"live_version",jsObject.optString("save_version"));
                        SPKiosk.setValue(DonationActivity.this,"live_url",jsObject.optString("app_path"));
                    }else {
                        // live_url keeps its earlier value here; only the version is cleared.
                        SPKiosk.setValue(DonationActivity.this,"live_version", "");
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
