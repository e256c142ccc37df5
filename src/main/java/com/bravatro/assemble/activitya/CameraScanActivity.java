/*
 * Hosts the network camera scan screen: the layout's CameraScanWidget is started with this
 * activity and returned. The title bar is styled with the title 网络摄像头扫描, white text, a white back
 * icon and a dark #0F003C background.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.module.scan.CameraScanWidget;
import com.bravatro.assemble.R;

/**
 * 网络摄像头扫描
 */
public class CameraScanActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "CameraScanActivity";
        setContentView(R.layout.activity_camera_scan);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("网络摄像头扫描");
        // The white back icon pairs with the white title text against the dark background set
        // below, and tapping it finishes the activity.
        setLeftPic(R.mipmap.icon_white_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });
        setTitleTextColor(Color.WHITE);
        setTitleBackgroundColor(Color.parseColor("#0F003C"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CameraScanWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
