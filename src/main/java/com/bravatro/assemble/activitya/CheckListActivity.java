/*
 * Hosts the pinhole camera check list screen: the layout's CheckListWidget is started with this
 * activity and returned, under the title 针孔摄像头检测 with a back icon.
 */
package com.bravatro.assemble.activitya;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.module.checklist.CheckListWidget;
import com.bravatro.assemble.R;

/**
 * 针孔摄像头检测
 */
public class CheckListActivity extends BaseActivity {


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "CheckListActivity";
        setContentView(R.layout.activity_check_list);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("针孔摄像头检测");
        // Any valid click on the back icon finishes the activity, and no view id is checked.
        setLeftPic(R.mipmap.icon_title_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CheckListWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
