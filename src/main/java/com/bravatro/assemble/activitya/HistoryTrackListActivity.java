/*
 * Shows a history track list: the layout's HistoryTrackWidget is started with this activity, which
 * implements HistoryTrackView. Because of this, the title is set through showTargetUser rather
 * than in addViewAction. The title bar and status bar share the blue #396DE6, with white title
 * text and a white back icon that finishes the activity.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.toast.FastClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.history.historyTrack.HistoryTrackView;
import com.dordabex.auth.history.historyTrack.HistoryTrackWidget;
import com.bravatro.assemble.R;

public class HistoryTrackListActivity extends BaseActivity implements HistoryTrackView {


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "HistoryTrackListActivity";
        setContentView(R.layout.activity_history_track_list);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#396DE6"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_white_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });
        setTitleTextColor(Color.WHITE);
        setTitleBackgroundColor(Color.parseColor("#396DE6"));
    }

    @Override
    public void showTargetUser(User user) {
        // For a null user the fixed title 自己历史轨迹 is used; otherwise the title is the user's
        // getShowName value.
        if (user == null){
            setTitle("自己历史轨迹");
        }else {
            setTitle(user.getShowName());
        }
    }

    @Override
    protected CoreWidget onCreateWidget() {
        HistoryTrackWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
