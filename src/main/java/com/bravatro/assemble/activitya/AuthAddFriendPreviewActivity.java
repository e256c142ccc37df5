/*
 * Friend-adding preview screen of the auth-mode set. It shows a purple status bar and title bar
 * with white text and a back button, and starts the AuthAddFriendPreviewWidget held in its layout.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.addfriend.preview.AuthAddFriendPreviewWidget;
import com.bravatro.assemble.R;

/**
 * 添加好友预览
 */
public class AuthAddFriendPreviewActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "AuthAddFriendPreviewActivity";
        setContentView(R.layout.activity_add_friend_preview_auth);
        super.onCreateContent(savedInstanceState);
        // The color matches setTitleBackgroundColor below, so the status bar and the title bar
        // read as one band.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#6335FE"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("添加好友");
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
        // The layout must hold an AuthAddFriendPreviewWidget with id widget, or the cast throws.
        AuthAddFriendPreviewWidget widget = (AuthAddFriendPreviewWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
