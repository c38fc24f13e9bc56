/*
 * Runs the kiosk's home screen: each time it resumes, it fires four background POST requests to
 * the stored base URL for banners, kiosk setup, today's prayer times and the live app version.
 * Each successful JSON reply is written into SPKiosk and then drawn on screen. Banner replies feed
 * loadImage, which builds a slider, and setup replies feed loadbuttons, which shows or hides the
 * navigation icons. Prayer replies are cached first and read back by loadPrayers. A connectivity
 * receiver registered in onCreate refetches setup when the network comes back and redraws
 * everything from the cached replies while it is down. A screen-dim wake lock is held from
 * onCreate to onDestroy.
 */
package com.dralalio.kioskmasjid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.dralalio.kioskmasjid.utill.BaseActivity;
import com.dralalio.kioskmasjid.utill.Common;
import com.dralalio.kioskmasjid.utill.CustomHttpClient;
import com.dralalio.kioskmasjid.utill.SPAdmin;
import com.dralalio.kioskmasjid.utill.SPKiosk;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the slider click and page-change interfaces so that loadImage can pass this activity
 * straight to each slide and to the slider.
 */
public class HomeActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private ImageView ivHome, ivForms, ivSetting, ivEmployee, ivAdminMode, ivDonation, ivRefresh, ivPoll;
    /**
     * Replaced by a freshly inflated slider on every non-empty loadImage call and null until the
     * first one, which is why onStop checks it before use.
     */
    private SliderLayout imageSlider;
    private TextView tvFajr, tvDhuhr, tvAsr, tvMaghrib, tvIsha, tvJummah, tvFajrIquama, tvDhuhrIquama, tvAsrIquama,
            tvMaghribIquama, tvIshaIquama, tvNetwork, tvHeader;
    private LinearLayout llParent, llBannerContainer;
    private Animation.AnimationListener mAnimationListener;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired
     * across the activity's lifetime.
     */
    private NetworkChangeReceiver receiver;
    private Common common;
    private LayoutInflater layoutInflator;
    private ViewFlipper viewFlipper;
    /**
     * Starts false, so the first broadcast that finds a connected network is treated as a
     * reconnect and triggers one setup fetch.
     */
    private boolean isConnected = false;
    /**
     * Acquired in onCreate and released in onDestroy so the screen stays on, dimmed at least,
     * while the home screen exists.
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, and the layout must be set
        // before initComponent looks up its views.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A dim screen lock keeps the display from turning off while the kiosk sits idle on this
        // screen.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
        // initComponent must run before initListener because the listeners are attached to the
        // views and the Common instance that it creates.
        initComponent();
        initListener();
        startService(new Intent(this, KioskLogService.class));
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        // The receiver updates tvNetwork and calls loadImage, so it is registered only after the
        // views it touches are bound.
        registerReceiver(receiver, filter);
    }

    /**
     * Rebuilds the banner area from a banner JSON reply, either fresh from GetBanner or cached
     * under "banner" when offline. An empty string leaves the container cleared and empty.
     */
    private void loadImage(String response) {
        // Clearing first keeps repeated calls from each resume, refresh or offline broadcast from
        // stacking several sliders in the container.
        llBannerContainer.removeAllViews();
        if (response.length() > 0) {
            layoutInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflator.inflate(R.layout.layout_banner, null);
            imageSlider = (SliderLayout) v.findViewById(R.id.slider);
            DefaultSliderView sliderView = null;
            // Keyed by banner name, so two entries with the same name collapse into one slide
            // where the later image wins, and the slide order follows hash order rather than the
            // array order.
            HashMap<String, String> file_maps = new HashMap<>();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = null;
            // Only a reply whose status is true contributes slides; the whole array is read from
            // the "result" key.
            if (jsonObject.optBoolean("status")) {
                jsonArray = jsonObject.optJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobject = jsonArray.optJSONObject(i);
                    file_maps.put(jobject.optString("name"), jobject.optString("banner_image"));
                }
            }

            for (String name : file_maps.keySet()) {
                sliderView = new DefaultSliderView(this);
                sliderView
                        .description(name)
                        .image(file_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterInside)
                        .setOnSliderClickListener(this);
                imageSlider.addSlider(sliderView);

            }
            // The decision uses the raw array length rather than the number of distinct slides.
            // With exactly one banner, cycling is stopped and an empty transformer is set so the
            // page never animates.
            if (jsonArray.length() == 1) {
                // a single banner stays still
                imageSlider.stopAutoCycle();
                // An empty onTransform applies no visual effect to the page as it moves.
                imageSlider.setPagerTransformer(false, new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float v) {
                    }
                });
            } else {
                imageSlider.setPresetTransformer(SliderLayout.Transformer.Fade);
                imageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                imageSlider.setCustomAnimation(new DescriptionAnimation());
                // With several banners, each one stays for 7000 ms before fading to the next, with
                // a centred indicator at the bottom.
                imageSlider.setDuration(7000);
                imageSlider.startAutoCycle();
                // Registers this activity so that onPageSelected logs every change of banner.
                imageSlider.addOnPageChangeListener(this);
            }
            llBannerContainer.addView(v);

        }
    }

    /**
     * Binds every view and sets the startup visibility. The header text is read once here from the
     * cached merchantName, which GetPaymentDetail writes.
     */
    private void initComponent() {
        common = new Common(HomeActivity.this);
        llBannerContainer = (LinearLayout) findViewById(R.id.ll_banner_container);
        llParent = (LinearLayout) findViewById(R.id.ll_parent);
        ivDonation = (ImageView) findViewById(R.id.iv_donate);
        ivForms = (ImageView) findViewById(R.id.iv_forms);
        ivEmployee = (ImageView) findViewById(R.id.iv_employee);
        ivPoll = (ImageView) findViewById(R.id.iv_polls);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        ivHome = (ImageView) findViewById(R.id.iv_home);
        ivRefresh = (ImageView) findViewById(R.id.iv_backbutton);
        tvNetwork = (TextView) findViewById(R.id.tv_home_networkStatus);
        tvHeader = (TextView) findViewById(R.id.tv_text_header);
        tvHeader.setText(SPKiosk.getValue(HomeActivity.this, "merchantName"));
        tvFajr = (TextView) findViewById(R.id.tv_fajr);
        tvDhuhr = (TextView) findViewById(R.id.tv_dhuhr);
        tvAsr = (TextView) findViewById(R.id.tv_asr);
        tvMaghrib = (TextView) findViewById(R.id.tv_maghrib);
        tvIsha = (TextView) findViewById(R.id.tv_isha);
        tvJummah = (TextView) findViewById(R.id.tv_jummah);
        tvFajrIquama = (TextView) findViewById(R.id.tv_fajr_iquama);
        tvDhuhrIquama = (TextView) findViewById(R.id.tv_dhuhr_iquama);
        tvAsrIquama = (TextView) findViewById(R.id.tv_asr_iquama);
        tvMaghribIquama = (TextView) findViewById(R.id.tv_maghrib_iquama);
        tvIshaIquama = (TextView) findViewById(R.id.tv_isha_iquama);
        ivAdminMode = (ImageView) findViewById(R.id.iv_admin_mode);
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        // The admin icon appears only when a non-empty admin_mode value is stored; otherwise it
        // keeps its layout visibility.
        if (SPAdmin.getValue(HomeActivity.this, "admin_mode").length() != 0) {
            ivAdminMode.setVisibility(View.VISIBLE);
        }
        // Donation starts visible and blinking by default, and it stays that way until a setup
        // reply with donation "0" makes loadbuttons hide it.
        ivDonation.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
        ivDonation.startAnimation(anim);
    }

    /**
     * Each navigation icon starts its own activity and then finishes this one, so leaving the home
     * screen also leads to onDestroy releasing the wake lock and the receiver.
     */
    private void initListener() {
        ivDonation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, DonationActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ivForms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forms icon opens the stored forms URL in WebViewActivity; when no URL is
                // stored, a tap does nothing.
                if (SPKiosk.getValue(HomeActivity.this, "forms").length() != 0) {
                    Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
                    intent.putExtra("web_url", SPKiosk.getValue(HomeActivity.this, "forms"));
                    startActivity(intent);
                    finish();
                }
            }
        });
        ivEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, EmployeeCheckActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ivPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The polls icon follows the same rule as forms, using the stored polls URL.
                if (SPKiosk.getValue(HomeActivity.this, "polls").length() != 0) {
                    Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
                    intent.putExtra("web_url", SPKiosk.getValue(HomeActivity.this, "polls"));
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Refresh reruns the same four fetches as onResume, so banners, setup, prayer times and
        // the version check are all reloaded together.
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GetBanner().execute();
                new GetPaymentDetail().execute();
                new GetTodayPrayer().execute();
                new UpdateAppFromLive().execute();
            }
        });
        // The home icon on this screen acts as a second refresh with the same four fetches.
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GetBanner().execute();
                new GetPaymentDetail().execute();
                new GetTodayPrayer().execute();
                new UpdateAppFromLive().execute();
            }
        });


        // Hands the admin icon to Common so that its header handling is set up along with the
        // other listeners.
        common.popUpHeader(HomeActivity.this, ivAdminMode);

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The settings icon does not navigate directly; it passes control to Common's
                // password dialog along with the settings and admin icons.
                common.CommanPasswordDialog(HomeActivity.this, ivSetting, ivAdminMode);
            }
        });
    }


    @Override
    protected void onStop() {
        // Stops banner cycling while the screen is hidden; onResume restarts it indirectly,
        // because GetBanner leads to loadImage, which starts cycling again for several banners.
        if (imageSlider != null)
            imageSlider.stopAutoCycle();

        super.onStop();
    }

    /**
     * Required by ViewPagerEx.OnPageChangeListener; no scroll handling is needed.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Only logs the new page index, for example "Page Changed: 2" when the third banner shows.
        Log.d("Slider Demo", "Page Changed: " + i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Required by the slider click interface; tapping a banner does nothing.
     */
    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {

    }

    @Override
    protected void onResume() {
        // Every return to the foreground refetches all four data sets. On the default AsyncTask
        // executor these tasks run one after another, and each onPostExecute runs on the UI
        // thread.
        super.onResume();
        new GetBanner().execute();
        new GetTodayPrayer().execute();
        new GetPaymentDetail().execute();
        new UpdateAppFromLive().execute();
    }

    /**
     * Applies the data.buttons array of a setup reply to the four icons. For each entry, "1" shows
     * an icon, "0" hides it, and any other or missing value leaves it unchanged; later entries
     * override earlier ones. For example, {"donation":"0","forms":"1"} hides donation, shows forms
     * and leaves employee and polls as they were. Any parse error is caught, so the icons keep
     * their previous state.
     */
    private void loadbuttons(String response) {
        try {
            if (response.length() > 0) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optBoolean("status")) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    JSONArray jsonArray = jsonObject1.optJSONArray("buttons");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobject = jsonArray.optJSONObject(i);
                        if (jobject.optString("donation").equalsIgnoreCase("1")) {
                            ivDonation.setVisibility(View.VISIBLE);
                            // The blink is restarted whenever donation is re-enabled so that the
                            // icon keeps drawing attention after being shown again.
                            Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
                            ivDonation.startAnimation(anim);
                        } else if (jobject.optString("donation").equalsIgnoreCase("0")) {
                            ivDonation.setVisibility(View.GONE);
                        }
                        if (jobject.optString("forms").equalsIgnoreCase("1")) {
                            ivForms.setVisibility(View.VISIBLE);
                        } else if (jobject.optString("forms").equalsIgnoreCase("0")) {
                            ivForms.setVisibility(View.GONE);
                        }
                        if (jobject.optString("employee").equalsIgnoreCase("1")) {
                            ivEmployee.setVisibility(View.VISIBLE);
                        } else if (jobject.optString("employee").equalsIgnoreCase("0")) {
                            ivEmployee.setVisibility(View.GONE);
                        }
                        if (jobject.optString("polls").equalsIgnoreCase("1")) {
                            ivPoll.setVisibility(View.VISIBLE);
                        } else if (jobject.optString("polls").equalsIgnoreCase("0")) {
                            ivPoll.setVisibility(View.GONE);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads from the cached prayer_time value rather than taking a parameter, so it shows the last
     * successful reply both after a fetch and while offline.
     */
    private void loadPrayers() {
        try {
            String response = SPKiosk.getValue(HomeActivity.this, "prayer_time");
            Log.e("data", response);
            if (response.length() > 0) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optBoolean("status")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("prayers_time");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobject = jsonArray.optJSONObject(i);
                        // The "_adhan" keys fill the call-to-prayer column, and the plain prayer
                        // keys fill the iqama column. If there are several entries, the last one
                        // is what stays on screen.
                        tvFajr.setText(jobject.optString("fajr_adhan"));
                        tvAsr.setText(jobject.optString("asr_adhan"));
                        tvDhuhr.setText(jobject.optString("dhuhr_adhan"));
                        tvMaghrib.setText(jobject.optString("maghrib_adhan"));
                        tvIsha.setText(jobject.optString("isha_adhan"));


                        tvFajrIquama.setText(jobject.optString("fajr"));
                        tvAsrIquama.setText(jobject.optString("asr"));
                        tvDhuhrIquama.setText(jobject.optString("dhuhr"));
                        tvMaghribIquama.setText(jobject.optString("maghrib"));
                        tvIshaIquama.setText(jobject.optString("isha"));
                    }
                    // Jummah comes from a separate friday_prayer array, where again the last
                    // entry's salat_time wins.
                    JSONArray jsonArrayFriday = jsonObject.optJSONArray("friday_prayer");
                    for (int i = 0; i < jsonArrayFriday.length(); i++) {
                        JSONObject jobjectFriday = jsonArrayFriday.optJSONObject(i);
                        tvJummah.setText(jobjectFriday.optString("salat_time"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Log.v("Destroy", "onDestory");
        // Releases the lock and unregisters the receiver taken in onCreate; skipping either would
        // keep them alive after the activity is gone.
        mWakeLock.release();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The empty body swallows the back key, so the kiosk cannot be left from this screen by
     * pressing back.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Android calls this only for configuration changes that the manifest declares as handled by
     * the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            // a hardware keyboard is attached, so offer the input method picker
            InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imeManager.showInputMethodPicker();
            Toast.makeText(HomeActivity.this,
                    "USB device detected. Turn OFF hardware keyboard to enable soft keyboard!",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server for the current app release and stores its version and download path as
     * live_version and live_url. A false status clears live_version, and a null reply leaves both
     * values untouched.
     */
    class UpdateAppFromLive extends AsyncTask<Void, Void, Void> {
        private ArrayList<NameValuePair> urlParameter;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Parameters are built on the UI thread before the request, from the stored masjid id,
            // kiosk id and installed app version.
            urlParameter = new ArrayList<>();
            urlParameter.add(new BasicNameValuePair("masjid_id", SPKiosk.getValue(HomeActivity.this, "masjid_id")));
            urlParameter.add(new BasicNameValuePair("kiosk_key", SPKiosk.getValue(HomeActivity.this, "kiosk_id")));
            urlParameter.add(new BasicNameValuePair("app_version", Common.getAppVersion(HomeActivity.this)));
            Log.v("URL PArameterGetpayment", "" + urlParameter);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread and only keeps the raw reply; all parsing, storage and view
            // work is left to onPostExecute.
            response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(HomeActivity.this, "baseUrl") +
                    "/donation/AppUpdate", urlParameter);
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
                        SPKiosk.setValue(HomeActivity.this, "live_version", jsObject.optString("save_version"));
                        SPKiosk.setValue(HomeActivity.this, "live_url", jsObject.optString("app_path"));
                    } else {
                        SPKiosk.setValue(HomeActivity.this, "live_version", "");

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches today's prayer timetable for the stored masjid. Only a reply whose status is true is
     * cached and displayed, so a failed or false reply leaves the previously cached times on
     * screen.
     */
    class GetTodayPrayer extends AsyncTask<Void, Void, Void> {
        private ArrayList<NameValuePair> urlParameter;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            urlParameter = new ArrayList<>();
            urlParameter.add(new BasicNameValuePair("masjid_id", SPKiosk.getValue(HomeActivity.this, "masjid_id")));
            urlParameter.add(new BasicNameValuePair("date", "today"));
            Log.v("URL PArameterGetpayment", "" + urlParameter);
        }

        @Override
        protected Void doInBackground(Void... params) {
            response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(HomeActivity.this, "baseUrl") +
                    "/donation/prayerTimings", urlParameter);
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
                        // The whole reply is cached before loadPrayers runs, because loadPrayers
                        // reads its input from this stored value.
                        SPKiosk.setValue(HomeActivity.this, "prayer_time", response);
                        loadPrayers();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the kiosk setup and saves the full reply under "data" for the offline path. It also
     * saves the individual fields that other screens read from SPKiosk, then updates the
     * navigation icons.
     */
    class GetPaymentDetail extends AsyncTask<Void, Void, Void> {
        private ArrayList<NameValuePair> urlParameter;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            urlParameter = new ArrayList<>();
            urlParameter.add(new BasicNameValuePair("masjid_id", SPKiosk.getValue(HomeActivity.this, "masjid_id")));
            urlParameter.add(new BasicNameValuePair("kiosk_key", SPKiosk.getValue(HomeActivity.this, "kiosk_id")));
            Log.v("URL PArameterGetpayment", "" + urlParameter);
        }

        @Override
        protected Void doInBackground(Void... params) {
            response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(HomeActivity.this, "baseUrl") +
                    "/donation/KioskSetup", urlParameter);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        // Storing the raw reply lets NetworkChangeReceiver redraw the buttons from
                        // "data" when there is no connection.
                        SPKiosk.setValue(HomeActivity.this, "data", response);
                        JSONObject jsObject = jsonObject.optJSONObject("data");
                        SPKiosk.setValue(HomeActivity.this, "merchantName", jsObject.optString("masjid_name"));
                        SPKiosk.setValue(HomeActivity.this, "getCurrencyCode", jsObject.optString("currency_code"));
                        SPKiosk.setValue(HomeActivity.this, "getShortDesc", jsObject.optString("short_desc"));
                        SPKiosk.setValue(HomeActivity.this, "polls", jsObject.optString("polls"));
                        SPKiosk.setValue(HomeActivity.this, "forms", jsObject.optString("forms"));
                        SPKiosk.setValue(HomeActivity.this, "admin_password", jsObject.optString("admin_password"));
                        SPKiosk.setValue(HomeActivity.this, "reccurence_one_time", jsObject.optString("is_recurring"));
                        SPKiosk.setValue(HomeActivity.this, "email_required", jsObject.optString("is_email"));
                        // is_cvv is stored as a real boolean, while the recurring and email flags
                        // are stored as their string values.
                        SPKiosk.setBooleanValue(HomeActivity.this, "is_cvv", jsObject.optBoolean("is_cvv"));
                        loadbuttons(response);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the banner list. Note that it sends the kiosk id under "kiosk_id", while the other
     * requests send it as "kiosk_key".
     */
    class GetBanner extends AsyncTask<Void, Void, Void> {
        private ArrayList<NameValuePair> urlParameter;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            urlParameter = new ArrayList<>();
            urlParameter.add(new BasicNameValuePair("masjid_id", SPKiosk.getValue(HomeActivity.this, "masjid_id")));
            urlParameter.add(new BasicNameValuePair("kiosk_id", SPKiosk.getValue(HomeActivity.this, "kiosk_id")));
            Log.v("URL PArameterGetpayment", "" + urlParameter);

        }

        @Override
        protected Void doInBackground(Void... params) {
            response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(HomeActivity.this, "baseUrl") +
                    "/donation/getKioskeBanners", urlParameter);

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
                        // The reply is cached before drawing so that the offline path can rebuild
                        // the same slider later.
                        SPKiosk.setValue(HomeActivity.this, "banner", response);
                        loadImage(response);
                    } else {
                        llBannerContainer.setBackgroundResource(R.drawable.home_image_background);
                        LayoutInflater inflater = getLayoutInflater();
                        RelativeLayout rlTmp;
                        TextView tvMarquee;
                        // Clearing first keeps repeated false replies from adding two more pages
                        // each time.
                        viewFlipper.removeAllViews();
                        // Two pages are added so the flipper has a second view to slide to and the
                        // left-in and left-out animation can play.
                        for (int i = 0; i < 2; i++) {
                            rlTmp = (RelativeLayout) inflater.inflate(R.layout.flipper_change_donate, null);
                            tvMarquee = (TextView) rlTmp.findViewById(R.id.tv_marquee);
                            tvMarquee.setTextColor(getResources().getColor(R.color.color_primary));
                            tvMarquee.setText(getString(R.string.donate_generously));
                            viewFlipper.addView(rlTmp);
                        }
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.left_in));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.left_out));
                        viewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
                        viewFlipper.setAutoStart(true);
                        // Pages switch every 40000 ms, that is every 40 seconds, and flipping
                        // starts immediately.
                        viewFlipper.setFlipInterval(40000);
                        viewFlipper.startFlipping();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner, non-static class so that it can update the activity's views and its isConnected
     * flag directly.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.v("status", "Receieved notification about network status");
            // The returned flag is not used here; the method's side effects do all the work.
            isNetworkAvailable(context);
        }

        /**
         * Scans every network and stops at the first one that is CONNECTED. Only a change from
         * offline to online hides the warning, sets the flag and refetches setup; a second online
         * broadcast does nothing and returns true. When no network is connected, the warning is
         * shown, the banners, buttons and prayers are redrawn from their cached replies, and the
         * method returns false.
         */
        private boolean isNetworkAvailable(Context context) {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!isConnected) {
                                Log.v("status", "Now you are connected to Internet!");
                                tvNetwork.setVisibility(View.GONE);
                                isConnected = true;
                                new GetPaymentDetail().execute();
                            }
                            return isConnected;
                        }

                    }
                }
            }
            // offline: show the warning and fall back to the cached data
            Log.v("status", "Internet Connection not available! DO NOT MAKE CARD TRANSACTION.");
            // This offline branch runs on every broadcast that finds no connection, not just the
            // first, so the banner slider is rebuilt from the cache each time.
            tvNetwork.setVisibility(View.VISIBLE);
            tvNetwork.setText("Internet Connection not available! DO NOT MAKE CARD TRANSACTION.");
            loadImage(SPKiosk.getValue(HomeActivity.this, "banner"));
            loadbuttons(SPKiosk.getValue(HomeActivity.this, "data"));
            loadPrayers();
            // Resetting the flag makes the next connected broadcast count as a reconnect and
            // trigger GetPaymentDetail again.
            isConnected = false;
            return false;

        }
    }
}
