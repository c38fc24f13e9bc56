/*
 * Waits for text entered into etSwipeCard, parses it with DonationActivity.ParseMagneticData, and
 * opens MagneticDataDialog with the parsed map when the result has a "pan" entry. Each text change
 * cancels the pending Timer. Once the text has at least three characters, a fresh Timer waits 700
 * ms before parsing, so parsing follows a pause in input. A Handler runnable finishes the screen
 * after 15 s without user interaction, and each interaction restarts that countdown. A wake lock
 * is held from onCreate until onDestroy.
 */
package com.dralalio.kioskmasjid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralalio.kioskmasjid.utill.Common;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SwipeCard extends Activity 
{
	private RelativeLayout rlParent;
	private EditText etSwipeCard;
	private ImageView imSwipeCard, imClose;
	private TextView tvEnterDetail;
	private HashMap<String, String> hmHashMap;
	private Common common;
	protected PowerManager.WakeLock mWakeLock;
	/**
	 * Replaced with a new Timer on each qualifying change, because a cancelled Timer cannot
	 * schedule further tasks; onDestroy cancels whichever one is current.
	 */
	private Timer timer = new Timer();
    /**
     * Quiet time in milliseconds after the last change before the text is parsed.
     */
    private final long DELAY = 700; // in ms
    private boolean once = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.swipe_card_new);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels ;
		int setWidth= (int) (width*.55);
		getWindow().setLayout(setWidth, LayoutParams.WRAP_CONTENT);
		initComponent();
		initListener();
		common = new Common();
		// Unlike ReccurencedialogActivity, a touch outside this window finishes it.
		setFinishOnTouchOutside(true);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"My Tag");
	    mWakeLock.acquire();
	    
	    // The handler and r must exist before startHandler posts, and r must stay the same object
	    // so removeCallbacks can find it later.
	    handler = new Handler();
		r = () -> finish();

		startHandler();
	}
	
	Runnable r;
	Handler handler;
	
	@Override
	public void onUserInteraction()
	{
		// Called for every touch or key event, so the 15 s timeout cannot end while input keeps
		// arriving.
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
		// 15000 ms is 15 s; stopHandler removes every queued post of r, so calling stop then start
		// leaves exactly one pending.
		handler.postDelayed(r, 15000);
	}

	private void initListener() 
	{
		imClose.setOnClickListener(v -> finish());
	}

	private void initComponent() 
	{
		rlParent = (RelativeLayout) findViewById(R.id.rl_parent);
		etSwipeCard = (EditText) findViewById(R.id.et_swipe_card);
		imSwipeCard = (ImageView) findViewById(R.id.im_swipe_card);
		tvEnterDetail = (TextView) findViewById(R.id.tv_custom_dialog_text_enter_detail);
		imClose=(ImageView)findViewById(R.id.im_close);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any soft keyboard for the field, and the window mode keeps it hidden, so the field
		// takes text without the on-screen keyboard appearing.
		imm.hideSoftInputFromWindow(etSwipeCard.getWindowToken(), 0);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
		imSwipeCard.startAnimation(anim);

		etSwipeCard.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Drops the task scheduled by the previous change, so only the latest text is
				// parsed.
				if (timer != null) {
					timer.cancel();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable text) 
			{
				// Below three characters nothing is scheduled, and the cancel in onTextChanged has
				// already dropped the earlier task; for example, after deleting down to two
				// characters, no parse runs.
				if(text.length() >= 3)
				{
					timer = new Timer();
			        timer.schedule(new TimerTask() 
			        {
			                @Override
			                public void run() 
			                {
								// Runs on the Timer thread, so the parse is handed to the UI thread.
								// Navigation happens only when a "pan" entry was parsed; otherwise
								// the screen stays and waits for more input.
								runOnUiThread(() -> {
									hmHashMap = DonationActivity.ParseMagneticData(etSwipeCard.getText().toString());
									if (hmHashMap.get("pan") != null) {
										Intent intent = new Intent(SwipeCard.this, MagneticDataDialog.class);
										// HashMap implements Serializable, so the whole map
										// travels as one extra under "HashMap".
										intent.putExtra("HashMap", hmHashMap);
										intent.putExtra("textdetail", "");
										startActivity(intent);
										finish();
									}
								});
			                }
			        }, DELAY);
				}
			}
		});
	}

	void processCard()
	{
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
            	hmHashMap = DonationActivity.ParseMagneticData(etSwipeCard.getText().toString());
				if (hmHashMap.get("pan") != null) {
					Intent intent = new Intent(SwipeCard.this, MagneticDataDialog.class);
					intent.putExtra("HashMap", hmHashMap);
					intent.putExtra("textdetail", "");
					startActivity(intent);
					finish();
				}
            }
        }, 2000);
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops any parse still waiting on the Timer, so it cannot start activities after this
		// screen is destroyed.
		timer.cancel();
		mWakeLock.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
	}
} // End Of SwipeCard
