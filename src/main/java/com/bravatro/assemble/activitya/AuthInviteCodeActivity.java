/*
 * Invite-code friend-adding screen of the auth-mode set. It shows a purple status bar and title
 * bar with white text and a back button, and starts the AuthInviteCodeAddWidget held in its
 * layout.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.addfriend.invitationcode.AuthInviteCodeAddWidget;
import com.bravatro.assemble.R;

/**
 * 邀请码添加好友
 */
public class AuthInviteCodeActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "AuthInviteCodeActivity";
        setContentView(R.layout.activity_invite_code_add_auth);
        super.onCreateContent(savedInstanceState);
        // The color matches setTitleBackgroundColor below, so both bars share one color.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#6335FE"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("使用邀请码添加好友");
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
        // The layout must hold an AuthInviteCodeAddWidget with id widget, or the cast throws.
        AuthInviteCodeAddWidget widget = (AuthInviteCodeAddWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
