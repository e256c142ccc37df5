/*
 * Hosts the phone-number login page: it sets the layout, lets the base class set up, and starts
 * the PhoneLoginWidget found under its own id. addViewAction is not overridden here and className
 * is not set.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.module.phonelogin.PhoneLoginWidget;
import com.bravatro.assemble.R;

/**
 * 功能描述：手机号码登录页面
 *
 */
public class PhoneLoginActivity extends BaseActivity {
    /**
     * Explicitly set to null; it holds the widget only once onCreateWidget has run.
     */
    private PhoneLoginWidget loginWidget = null;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phonelogin);
        super.onCreateContent(savedInstanceState);

    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The login layout uses the id widget_phonelogin, not the id widget used by the other
        // pages.
        loginWidget = (PhoneLoginWidget) findViewById(R.id.widget_phonelogin);
        loginWidget.start(this);
        return loginWidget;
    }
}
