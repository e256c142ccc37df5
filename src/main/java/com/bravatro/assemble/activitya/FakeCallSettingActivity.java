/*
 * Hosts the fake call settings screen titled 伪装来电设置: the layout's FakeCallSettingWidget is started
 * with this activity, kept in a field and returned, and the back icon in the title bar finishes
 * the activity.
 */
package com.bravatro.assemble.activitya;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.dordabex.fakecallsetting.FakeCallSettingWidget;
import com.bravatro.assemble.R;

/**
 * 伪装来电设置
 */
public class FakeCallSettingActivity extends BaseActivity {
    private FakeCallSettingWidget fakeCallSettingWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "FakeCallSettingActivity";
        setContentView(R.layout.activity_fake_call_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("伪装来电设置");
        // backListener is a field initializer, so it already exists when the activity is
        // constructed, before addViewAction uses it.
        setLeftPic(R.mipmap.icon_title_back,backListener);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        fakeCallSettingWidget = findViewById(R.id.widget);
        fakeCallSettingWidget.start(this);
        return fakeCallSettingWidget;
    }

    /**
     * Finishes only when the clicked view's id is view_top_left, and a click from any other view
     * does nothing.
     */
    private FastClickListener backListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };
}
