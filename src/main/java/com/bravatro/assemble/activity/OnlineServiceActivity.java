/*
 * Online customer-service screen that sets its tag and layout, shows a titled bar with a back
 * button and starts the OnlineServiceWidget held in the layout.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.module.onlineservice.OnlineServiceWidget;
import com.bravatro.assemble.R;

/**
 * 在线客服
 */
public class OnlineServiceActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The tag is set before super.onCreateContent, so it is already in place when the base
        // hook runs.
        className = "OnlineServiceActivity";
        setContentView(R.layout.activity_online_service);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.online_service);
        setLeftPic(R.mipmap.icon_title_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The layout must hold an OnlineServiceWidget with id widget, or the cast throws.
        OnlineServiceWidget widget = (OnlineServiceWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
