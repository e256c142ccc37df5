/*
 * Track-viewing screen of the auth-mode set that starts the AuthCheckTrackWidget from its layout
 * and hands it the activity's saved state.
 */
package com.bravatro.assemble.activitya;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.location.checktrack.AuthCheckTrackWidget;
import com.bravatro.assemble.R;

/**
 * 查看轨迹
 */
public class AuthCheckTrackActivity extends BaseActivity {

    /**
     * Kept in a field because onCreateWidget receives no bundle; it is null on a fresh start.
     */
    private Bundle savedInstanceState;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "AuthCheckTrackActivity";
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_check_track_auth);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, 0, true);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AuthCheckTrackWidget widget = (AuthCheckTrackWidget) findViewById(R.id.widget);
        widget.start(this);
        // The bundle is passed only after start, so the widget is already started when it receives
        // the saved state.
        widget.setSavedInstanceState(savedInstanceState);
        return widget;
    }
}
