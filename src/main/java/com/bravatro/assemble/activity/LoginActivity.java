/*
 * Login screen that inflates its layout, makes the status bar transparent and passes the login
 * work to the LoginWidget found in that layout, giving itself as the LoginView.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.login.LoginView;
import com.module.login.LoginWidget;
import com.bravatro.assemble.R;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements LoginView {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The view with id widget must be a LoginWidget or the cast throws; it is started with
        // this activity before being returned to the base class.
        LoginWidget widget = (LoginWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onLoginSuccess() {

    }
}
