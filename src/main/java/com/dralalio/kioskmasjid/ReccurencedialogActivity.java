/*
 * Shows a narrow dialog-style screen with two choices, both of which open SwipeCard and close this
 * screen, and a close icon that only finishes it. onCreate sizes the window, binds the views,
 * wires the listeners and takes a wake lock that onDestroy releases. The back key is ignored and
 * outside touches do not dismiss it, so a choice or the close icon is the only way out.
 */
package com.dralalio.kioskmasjid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralalio.kioskmasjid.utill.Common;

import java.util.HashMap;

public class ReccurencedialogActivity extends Activity{

	private RelativeLayout rlParent;
	private ImageView  imClose;
	private TextView tvOneTime,tvReccurence;	
	private HashMap<String, String> hmHashMap;
	private Common common;
	protected PowerManager.WakeLock mWakeLock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recuurence_diaolg);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels ;
		// The width is 55% of the screen width in pixels, truncated to an int; for example, 1280
		// px gives 704 px, while the height wraps the content.
		int setWidth= (int) (width*.55);
		getWindow().setLayout(setWidth, LayoutParams.WRAP_CONTENT);
		
		// initComponent must run before initListener, because the listeners are attached to the
		// view fields it fills.
		initComponent();
		initListener();
		common = new Common();
		// A touch outside the window leaves this screen open.
		setFinishOnTouchOutside(false);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Screen-dim wake lock keeps the display on while this dialog shows; onDestroy releases it.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"My Tag");
	    mWakeLock.acquire();
		
	}
	
	private void initListener() 
	{
		// Each choice starts SwipeCard with no extras and finishes this screen, so it is not left
		// beneath SwipeCard.
		tvOneTime.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(ReccurencedialogActivity.this,SwipeCard.class);
				startActivity(intent);
				finish();
			}
		});
		
		tvReccurence.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(ReccurencedialogActivity.this,SwipeCard.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		
		imClose.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
	}
	private void initComponent()
	{
		rlParent=(RelativeLayout)findViewById(R.id.rl_parent);
		imClose=(ImageView)findViewById(R.id.im_close);
		tvOneTime=(TextView)findViewById(R.id.tv_One_time);
		tvReccurence=(TextView)findViewById(R.id.tv_reccurence);
	}
	
	@Override
	protected void onDestroy()
	{
		// Pairs with the single acquire in onCreate.
		mWakeLock.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() 
	{
	}
}
