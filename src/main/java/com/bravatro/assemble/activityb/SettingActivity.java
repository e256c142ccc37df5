/*
 * Shows the settings page: the layout is set, the base setup runs, the title bar gets a title and
 * a back icon that closes the page, and the MySettingWidget from the layout is started with this
 * activity and returned as the page's content.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.module.selectcontact.MySettingWidget;
import com.bravatro.assemble.R;

/**
 * 功能描述：设置
 *
 */
public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Assigned before setContentView and super.onCreateContent, so the base setup already has
        // this value.
        className = "SettingActivity";
        setContentView(R.layout.activity_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("设置");
        // The anonymous listener finishes the activity directly, since the back icon is the only
        // view it is attached to.
        setLeftPic(R.mipmap.icon_title_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                SettingActivity.this.finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // MySettingWidget is imported from the selectcontact package, and the view with id widget
        // in activity_setting must be of that type for the cast to succeed.
        MySettingWidget widget = (MySettingWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
