/*
 * Hosts the friend-reminder list. A single click listener serves both title-bar buttons and tells
 * them apart by view id: the left back icon closes the page, and the right text button asks the
 * list widget to start its chat-or-recharge action. The widget reference is kept in a field for
 * that listener.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.brivono.friendsremindlist.FriendsRemindListWidget;
import com.bravatro.assemble.R;

/**
 * 功能描述：好友提醒
 *
 */
public class FriendsRemindListActivity extends BaseActivity {
    /**
     * Assigned in onCreateWidget; the right-button click reads it, so it must be set before that
     * button is tapped.
     */
    private FriendsRemindListWidget remindListWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "FriendsRemindListActivity";
        setContentView(R.layout.activity_friends_remind_list);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_title_back, clickListener);
        // Passes the same listener as the left icon; the view-id check in the listener keeps the
        // two actions apart.
        setRightText("设置提醒", clickListener);
        setRightTextColor(0xA81B2234, 14);
    }

    /**
     * Compares v.getId() with the title bar's left and right view ids; a click from any other view
     * falls through both branches and does nothing.
     */
    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                FriendsRemindListActivity.this.finish();
            } else if (v.getId() == R.id.view_top_right) {
                remindListWidget.chatOrRecharge();
            }
        }
    };


    @Override
    protected CoreWidget onCreateWidget() {
        remindListWidget = (FriendsRemindListWidget) findViewById(R.id.widget);
        remindListWidget.start(this);
        return remindListWidget;
    }
}
