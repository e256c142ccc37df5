/*
 * Location-picking screen of the auth-mode set with a purple bar, a back icon and a save text
 * button. Both buttons share one listener that tells them apart by view id: back finishes the
 * activity and save asks the widget to submit.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.location.selectlocation.AuthSelectLocationWidget;
import com.bravatro.assemble.R;

/**
 * 选择地点
 */
public class AuthSelectLocationActivity extends BaseActivity {

    /**
     * Assigned in onCreateWidget; the save click calls it without a null check.
     */
    private AuthSelectLocationWidget selectLocationWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "AuthSelectLocationActivity";
        setContentView(R.layout.activity_auth_select_location);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#6335FE"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_white_back, clickListener);
        // The same listener serves both buttons, so their view ids must be view_top_left and
        // view_top_right for the dispatch below to work.
        setRightText(R.string.save, R.color.white_normal, 14, clickListener);
        // 0xFF6335FE is #6335FE with full alpha, the same color that Color.parseColor("#6335FE")
        // gives the status bar.
        setTitleBackgroundColor(0xFF6335FE);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        selectLocationWidget = (AuthSelectLocationWidget) findViewById(R.id.widget);
        selectLocationWidget.start(this);
        return selectLocationWidget;
    }


    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // The id decides the action; a click from any other view does nothing.
            int i = v.getId();
            if (i == R.id.view_top_left) {
                finish();
            } else if (i == R.id.view_top_right) {
                // 保存定位
                selectLocationWidget.submit();
            }
        }
    };
}
