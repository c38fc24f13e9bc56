package com.dralalio.kioskmasjid.utill;

import android.app.Activity;

/**
 * Common parent of the kiosk's main screens.
 */
public class BaseActivity extends Activity {
}
