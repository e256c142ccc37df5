/*
 * Main container that chooses one of two layouts depending on whether the cached auth version is
 * flagged as auth mode. It then starts whichever widget that layout holds.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.controller.ControllerRegistry;
import com.app.model.protocol.bean.AuthVersion;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 活动容器
 *
 **/
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is chosen before super.onCreateContent, the same order every activity here
        // uses, and both layouts must hold a BaseWidget with id widget.
        if (isAuthMode()) {
            setContentView(R.layout.activity_auth_main);
        } else {
            setContentView(R.layout.activity_main);
        }
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        BaseWidget widget = (BaseWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    /**
     * 是否为审核模式
     *
     * @return true 为审核模式，false 为正常模式
     */
    public boolean isAuthMode() {
        // Reads the cached auth_version entry; when nothing is cached the normal layout is used,
        // so auth mode depends on that cache being filled before this activity is created.
        AuthVersion authVersion = (AuthVersion) ControllerRegistry.app().getCache("auth_version", false);
        if (authVersion == null) {
            return false;
        } else {
            return authVersion.isIs_auth_version();
        }
    }
}
