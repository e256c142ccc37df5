/*
 * Hosts the settings screen: it inflates a layout holding an AuthMySettingWidget, starts that
 * widget with this activity and returns it from onCreateWidget. The title bar gets a white back
 * icon and white title text on the same purple (#6335FE) used for the status bar.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.person.setting.AuthMySettingWidget;
import com.bravatro.assemble.R;

/**
 * 设置
 */
public class AuthSettingActivity extends BaseActivity {


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "AuthSettingActivity";
        setContentView(R.layout.activity_setting_auth);
        super.onCreateContent(savedInstanceState);
        // The status bar is recolored after super.onCreateContent, in the same purple that
        // addViewAction uses for the title bar background.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#6335FE"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("设置");
        setLeftPic(R.mipmap.icon_white_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });
        setTitleTextColor(Color.WHITE);
        setTitleBackgroundColor(Color.parseColor("#6335FE"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AuthMySettingWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
