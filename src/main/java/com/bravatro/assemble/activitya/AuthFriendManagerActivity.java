/*
 * Friend-management screen of the auth-mode set. It shows a purple title bar whose right-hand text
 * button switches the AuthFriendManagerWidget between normal and delete mode. The button's own
 * label holds the mode: the label showing "编辑" means deleting is off, and "完成" means it is on.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.friend.friendmanager.AuthFriendManagerWidget;
import com.bravatro.assemble.R;

/**
 * 好友管理
 */
public class AuthFriendManagerActivity extends BaseActivity {

    /**
     * Assigned in onCreateWidget; the click listener checks it for null before use.
     */
    private AuthFriendManagerWidget friendManagerWidget;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "AuthFriendManagerActivity";
        setContentView(R.layout.activity_friend_manager_auth);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#6335FE"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("我的好友");
        setLeftPic(R.mipmap.icon_white_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });
        // The field initializer has already run at construction, so rightClickListener is non-null
        // here.
        setRightText("编辑", rightClickListener);
        setRightTextColor(Color.WHITE, 14.0F);
        setTitleTextColor(Color.WHITE);
        setTitleBackgroundColor(Color.parseColor("#6335FE"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        friendManagerWidget = (AuthFriendManagerWidget) findViewById(R.id.widget);
        friendManagerWidget.start(this);
        return friendManagerWidget;
    }

    private FastClickListener rightClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // The mode is read from the button text, so the labels set here and in addViewAction
            // must match exactly, or every click falls into the else branch.
            if (TextUtils.equals(btnRight.getText(), "编辑")) {
                setRightText("完成");
                // Turning delete mode on and changing the label happen together, so the label
                // always names the next action.
                if (friendManagerWidget != null) {
                    friendManagerWidget.setDeleteEnabled(true);
                }
            } else {
                setRightText("编辑");
                if (friendManagerWidget != null) {
                    friendManagerWidget.setDeleteEnabled(false);
                }
            }
        }
    };
}
