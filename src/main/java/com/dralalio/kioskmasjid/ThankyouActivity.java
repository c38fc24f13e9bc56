/*
 * Shows a thank-you message built around the value stored under "resonname". After 15 s without
 * user interaction it opens DonationActivity and finishes, and any interaction restarts that 15 s
 * wait. The close icon leads to HomeActivity, a tap on the background just finishes, and both
 * cancel the pending timeout first. A wake lock is held from onCreate until onDestroy, and the
 * back key is ignored.
 */
package com.dralalio.kioskmasjid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralalio.kioskmasjid.pojo.GridPojo;
import com.dralalio.kioskmasjid.utill.Common;
import com.dralalio.kioskmasjid.utill.SPKiosk;

public class ThankyouActivity extends Activity 
{
	private LinearLayout llParent;
	private ImageView ivClose;
	private TextView tvMessage;
	private GridPojo pojo;
	private Common common;
	protected PowerManager.WakeLock mWakeLock;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// requestWindowFeature must come before setContentView; here it also precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thankyou);
		initComponent();
		initListener();
		common = new Common();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"My Tag");
	    mWakeLock.acquire();
	    
	    handler = new Handler();
		// The Handler is created on the main thread, so r runs there and can start an activity
		// directly.
		r = new Runnable() {
			@Override
			public void run() 
			{
				Intent intent=new Intent(ThankyouActivity.this,DonationActivity.class);
				startActivity(intent);
				finish();
			}
		};

		startHandler();
	}
	
	Runnable r;
	Handler handler;
	
	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		stopHandler();//stop first and then start
		startHandler();
	}
	public void stopHandler() 
	{
		handler.removeCallbacks(r);
	}

	public void startHandler() 
	{
		// Posting again without removing first would queue a second copy of r, which is why
		// onUserInteraction stops before it starts.
		handler.postDelayed(r, 15000);
	}

	private void initListener() 
	{
		ivClose.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Close icon goes to HomeActivity, and the timeout no longer opens DonationActivity.
				stopHandler();
				Intent intent=new Intent(ThankyouActivity.this,HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		llParent.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A tap on the background only finishes, also cancelling the timeout.
				stopHandler();
				finish();
			}
		});
	}

	private void initComponent() 
	{
		llParent=(LinearLayout)findViewById(R.id.ll_parent);
		ivClose=(ImageView)findViewById(R.id.iv_close);
		tvMessage=(TextView)findViewById(R.id.tv_thankyou);
		// The message is built only once here, so a later change to the stored value shows only
		// when the screen is created again.
		tvMessage.setText("Your Payment towards "+SPKiosk.getValue(ThankyouActivity.this, "resonname")+" is highly appreciated.");
	}

	@Override
	protected void onDestroy()
	{
		mWakeLock.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
	}	
}
