/*
 * Account-deletion screen that shows the LogoffWidget from its layout under a title bar with a
 * back button, and hands itself to the widget as its LoginView.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.module.login.LoginView;
import com.module.logoff.LogoffWidget;
import com.bravatro.assemble.R;

/**
 * 注销账号页面
 */
public class LogoffActivity extends BaseActivity implements LoginView {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logoff);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("彻底注销账号");
        // The back icon only finishes this activity, returning to whichever screen opened it.
        setLeftPic(R.mipmap.icon_title_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The layout must hold a LogoffWidget with id widget, or the cast throws; the widget is
        // started before it is returned.
        LogoffWidget widget = (LogoffWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onLoginSuccess() {

    }

}
