/*
 * Hosts the dial settings list: it inflates a layout whose SettingListWidget is started with this
 * activity and returned as the screen's widget.
 */
package com.bravatro.assemble.activitya;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.dordabex.settinglist.SettingListWidget;
import com.bravatro.assemble.R;

/**
 * 拨号设置
 */
public class CallSettingListActivity extends BaseActivity {


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "SettingListActivity";
        setContentView(R.layout.activity_setting_list);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        // Only the base title-bar setup runs here, so this screen sets no title and no back icon
        // of its own.
        super.addViewAction();
    }

    @Override
    protected CoreWidget onCreateWidget() {
        SettingListWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
