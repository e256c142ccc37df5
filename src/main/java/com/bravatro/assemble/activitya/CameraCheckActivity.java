/*
 * Hosts the pinhole camera check screen by starting the layout's CameraCheckWidget with this
 * activity and returning it. The title bar gets only a back icon that finishes the activity, and
 * no title is set here.
 */
package com.bravatro.assemble.activitya;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.module.cameracheck.CameraCheckWidget;
import com.bravatro.assemble.R;

/**
 * 针孔摄像头检测
 */
public class CameraCheckActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "CameraCheckActivity";
        setContentView(R.layout.activity_camera_check);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // This listener finishes on any valid click without checking which view was tapped, unlike
        // the id check in the alarm and fake call settings back listeners.
        setLeftPic(R.mipmap.icon_title_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CameraCheckWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
