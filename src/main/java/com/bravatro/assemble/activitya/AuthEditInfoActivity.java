/*
 * Account-settings screen of the auth-mode set. It shows a purple status bar and title bar with
 * white text and a back button, and starts the AuthEditInfoWidget held in its layout with a
 * callback attached.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.person.edit.AuthEditInfoWidget;
import com.bravatro.assemble.R;

/**
 * 编辑个人信息
 */
public class AuthEditInfoActivity extends BaseActivity {

    /**
     * Kept as a field so the started widget stays reachable after onCreateWidget returns.
     */
    private AuthEditInfoWidget editInfoWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "AuthEditInfoActivity";
        setContentView(R.layout.activity_edit_info_auth);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#6335FE"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("账号设置");
        setLeftPic(R.mipmap.icon_white_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });
        setTitleTextColor(Color.WHITE);
        // The title bar color matches the status bar set in onCreateContent.
        setTitleBackgroundColor(Color.parseColor("#6335FE"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        editInfoWidget = (AuthEditInfoWidget) findViewById(R.id.widget);
        editInfoWidget.start(this);
        // The callback overrides no methods, so it adds no handling of its own.
        editInfoWidget.setCallback(new AuthEditInfoWidget.EditInfoCallback() {

        });
        return editInfoWidget;
    }

}
