/*
 * Loads the address from the "web_url" intent extra into a WebView with JavaScript enabled and
 * shows a progress dialog while each page loads; the logo, title and home icon all return to
 * HomeActivity. Two AsyncTasks post masjid and kiosk identifiers to the stored baseUrl:
 * GetPaymentDetail saves the kiosk setup fields it gets back, and UpdateAppFromLive saves the live
 * version and path. Both tasks run from the refresh icon and whenever NetworkChangeReceiver finds
 * a connection while isConnected is false. UpdateAppFromLive also runs once in onCreate. A wake
 * lock and the receiver are held from onCreate until onDestroy.
 */
package com.dralalio.kioskmasjid;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalio.kioskmasjid.utill.BaseActivity;
import com.dralalio.kioskmasjid.utill.Common;
import com.dralalio.kioskmasjid.utill.CustomHttpClient;
import com.dralalio.kioskmasjid.utill.SPAdmin;
import com.dralalio.kioskmasjid.utill.SPKiosk;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WebViewActivity  extends BaseActivity
{
	private Common common;
	
	private LinearLayout llParent ;
	private WebView webview;
	private ProgressDialog prDialog;
	private ImageView ivRefresh,ivLogo,ivHome,ivSetting,ivAdminMode;
	private TextView tvNetwork,tvHeader;
	private boolean isConnected = false;
	private NetworkChangeReceiver receiver;
	private String web_url="";

	private PowerManager.WakeLock mWakeLock;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_web);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"My Tag");
		mWakeLock.acquire();		
		// initComponents runs before initListner because the listeners use common and the views it
		// sets. It also runs before loadUrl because it reads web_url.
		initComponents();
		initListner();
		new UpdateAppFromLive().execute();
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        // Registered here and unregistered in onDestroy. Each connectivity broadcast rechecks the
        // network and updates the warning text.
        registerReceiver(receiver, intentFilter);
		
		webview.setWebViewClient(new WebVwClientcls());
		webview.getSettings().setJavaScriptEnabled(true);
		// Uses cached resources whenever they exist, even if they have expired, and goes to the
		// network only when nothing is cached.
		webview.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		webview.loadUrl(web_url);
	}

	
	private void initListner() {
		
		ivRefresh.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				Log.e("reason load", "load");
				// Refresh fetches setup and update data again but does not reload the WebView.
				new GetPaymentDetail().execute();
				new UpdateAppFromLive().execute();
			}
		});
		ivLogo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(WebViewActivity.this,HomeActivity.class);
				startActivity(intent);
				finish();	
			}
		});
		
		tvHeader.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(WebViewActivity.this,HomeActivity.class);
				startActivity(intent);
				finish();	
			}
		});
		ivHome.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(WebViewActivity.this,HomeActivity.class);
				startActivity(intent);
				finish();	
			}
		});
		common.popUpHeader(this, ivAdminMode);
		ivSetting.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				common.CommanPasswordDialog(WebViewActivity.this,ivSetting,ivAdminMode);
			}
		});
	}
	
	private void initComponents() 
	{

		common = new Common();
		llParent = (LinearLayout)findViewById(R.id.ll_parent);
		webview = (WebView) findViewById(R.id.webView);
		ivSetting=(ImageView)findViewById(R.id.iv_setting);
		ivHome=(ImageView)findViewById(R.id.iv_home);
		ivRefresh=(ImageView)findViewById(R.id.iv_backbutton);
		ivLogo=(ImageView)findViewById(R.id.iv_logo);
		tvNetwork = (TextView) findViewById(R.id.tv_home_networkStatus);
		tvHeader=(TextView)findViewById(R.id.tv_text_header);
		tvHeader.setText(SPKiosk.getValue(WebViewActivity.this, "merchantName"));
		ivAdminMode=(ImageView)findViewById(R.id.iv_admin_mode);
		// The admin icon is made visible only when a non-empty admin_mode value is stored;
		// otherwise it keeps its layout visibility.
		if (SPAdmin.getValue(this, "admin_mode").length() != 0	) {
			ivAdminMode.setVisibility(View.VISIBLE);
		}
		if (SPAdmin.getValue(this, "admin_mode").length() != 0	) 
		{
			ivAdminMode.setVisibility(View.VISIBLE);
		}
		try 
		{
			// getStringExtra returns null, without throwing, when the extra is absent, so web_url
			// can be null after this line.
			web_url=getIntent().getStringExtra("web_url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onBackPressed() 
	{
	}
	
	private class WebVwClientcls extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every followed link loads in this same WebView, and returning true keeps the system
			// from opening it elsewhere.
			view.loadUrl(url);
			return true;
		}
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	        // A new dialog is created per page start, replacing the one still shown; onPageFinished
	        // dismisses it.
	        if (prDialog != null)
	        	prDialog.dismiss();
	        prDialog = new ProgressDialog(WebViewActivity.this, R.style.NewDialog);
	        prDialog.setMessage("Loading...");
	        prDialog.show();
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) 
	    {
	        super.onPageFinished(view, url);
	        if ((prDialog != null))
	        	prDialog.dismiss();
	    }

	}
	
	@Override
	public void onDestroy()
	{
		Log.v("Destroy", "onDestory");
		// Releases what onCreate took; the receiver is unregistered so broadcasts stop reaching
		// this activity's views.
		mWakeLock.release();
		unregisterReceiver(receiver);
		super.onDestroy();
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig);
		    // When the hardware keyboard is reported hidden, the input method picker opens and a
		    // toast explains how to get the soft keyboard back; the opposite state does nothing.
		    if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) 
		    {
		    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        imm.showInputMethodPicker();
		    	Toast.makeText(this, "USB device detected. Turn OFF hardware keyboard to enable soft keyboard!", Toast.LENGTH_LONG).show();
		    } 
		    else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) 
		    {
		    	
		    }
	}
	
	public class NetworkChangeReceiver extends BroadcastReceiver 
	{

		@Override
		public void onReceive(final Context context, final Intent intent) 
		{
			Log.v("status", "Receieved notification about network status");
			isNetworkAvailable(context);
		}

		/**
		 * Returns true at the first network found CONNECTED. Only the first such result after a
		 * disconnected state hides the warning and starts both tasks; for example, broadcasts of
		 * online, online, offline, online start them twice. If the manager or list is null or
		 * nothing is connected, the warning is shown and isConnected is cleared, so the next
		 * connection triggers the tasks again.
		 */
		private boolean isNetworkAvailable(Context context) 
		{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) 
			{
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) 
				{
					for (int i = 0; i < info.length; i++) 
					{
						if (info[i].getState() == NetworkInfo.State.CONNECTED) 
						{
							if (!isConnected)
							{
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
			isConnected = false;
			return false;

		}
	} // End
	
	
	class GetPaymentDetail extends AsyncTask<Void, Void, Void> 
	{
		private ArrayList<NameValuePair> urlParameter;
		private String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			urlParameter = new ArrayList<NameValuePair>();
			// The list is built on the main thread before the request; here the kiosk_id value is
			// sent under the name kiosk_key.
			urlParameter.add(new BasicNameValuePair("masjid_id",SPKiosk.getValue(WebViewActivity.this, "masjid_id")));
			urlParameter.add(new BasicNameValuePair("kiosk_key",SPKiosk.getValue(WebViewActivity.this, "kiosk_id")));
			Log.v("URL PArameterGetpayment", "" + urlParameter);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			// Runs off the main thread and appends /donation/KioskSetup to the stored baseUrl. A
			// null response leaves every stored value as it was.
			response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(WebViewActivity.this, "baseUrl")+ "/donation/KioskSetup",urlParameter);	
			return null;
		}

		@Override
		protected void onPostExecute(final Void result)
		{
			super.onPostExecute(result);
			try 
			{
				if (response != null)	
				{
					Log.v("Response=", response);
					JSONObject jsonObject = new JSONObject(response);
					// Only a status that reads as true saves anything; a missing status counts as
					// false.
					if (jsonObject.optBoolean("status")) 
					{
						// The full raw response is stored under "data" as well as the single
						// fields below.
						SPKiosk.setValue(WebViewActivity.this, "data",response);
						// If "data" is absent, jsObject is null and the next line throws; the
						// catch then logs it, leaving the raw response saved but none of the
						// single fields.
						JSONObject jsObject=jsonObject.optJSONObject("data");
						SPKiosk.setValue(WebViewActivity.this, "merchantName", jsObject.optString("masjid_name"));
						SPKiosk.setValue(WebViewActivity.this, "getCurrencyCode", jsObject.optString("currency_code"));
						SPKiosk.setValue(WebViewActivity.this, "getShortDesc", jsObject.optString("short_desc"));
						SPKiosk.setValue(WebViewActivity.this, "polls", jsObject.optString("polls"));
						SPKiosk.setValue(WebViewActivity.this, "forms", jsObject.optString("forms"));
						SPKiosk.setValue(WebViewActivity.this, "admin_password",jsObject.optString("admin_password"));
						SPKiosk.setValue(WebViewActivity.this, "reccurence_one_time",jsObject.optString("is_recurring"));
						SPKiosk.setValue(WebViewActivity.this, "email_required",jsObject.optString("is_email"));
						// is_cvv is stored as a boolean, while the fields above are strings, and
						// optString gives "" for any missing key.
						SPKiosk.setBooleanValue(WebViewActivity.this, "is_cvv",jsObject.optBoolean("is_cvv"));
						
					} 
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
		}
	} // end

	class UpdateAppFromLive extends AsyncTask<Void, Void, Void> {
		private ArrayList<NameValuePair> urlParameter;
		private String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			urlParameter = new ArrayList<NameValuePair>();
			urlParameter.add(new BasicNameValuePair("masjid_id",SPKiosk.getValue(WebViewActivity.this, "masjid_id")));
			urlParameter.add(new BasicNameValuePair("kiosk_id",SPKiosk.getValue(WebViewActivity.this, "kiosk_id")));
			// Unlike GetPaymentDetail, this request also sends the value from
			// Common.getAppVersion.
			urlParameter.add(new BasicNameValuePair("app_version",Common.getAppVersion(WebViewActivity.this)));
			Log.v("URL PArameterGetpayment", "" + urlParameter);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			response = CustomHttpClient.executeHttpPost(SPKiosk.getValue(WebViewActivity.this, "baseUrl")+ "/donation/AppUpdate",urlParameter);
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) 
		{
			super.onPostExecute(result);
			try {
				if (response != null) 
				{
					Log.v("Response=", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optBoolean("status"))
					{
						JSONObject jsObject = jsonObject.optJSONObject("data");
						SPKiosk.setValue(WebViewActivity.this, "live_version",jsObject.optString("save_version"));
						SPKiosk.setValue(WebViewActivity.this, "live_url", jsObject.optString("app_path"));
					} 
					else
					{
						// A false status clears live_version to an empty string, while live_url
						// keeps its last value.
						SPKiosk.setValue(WebViewActivity.this, "live_version","");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} // end
}
