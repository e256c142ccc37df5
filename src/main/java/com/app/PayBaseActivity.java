package com.app;

import android.app.Activity;

/**
 * Base of the activities WeChat calls back into (wxapi.WXEntryActivity, wxapi.WXPayEntryActivity):
 * a plain Activity with no title bar or widget of its own.
 */
public class PayBaseActivity extends Activity {
}
