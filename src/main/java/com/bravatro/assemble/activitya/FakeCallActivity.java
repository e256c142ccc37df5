/*
 * Hosts the fake incoming call screen: the layout's FakeCallWidget is started with this activity,
 * stored in a field and returned. The status bar is made transparent, and no title or back icon is
 * set here.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.fakecall.FakeCallWidget;
import com.bravatro.assemble.R;

/**
 * 伪装来电
 */
public class FakeCallActivity extends BaseActivity {

    private FakeCallWidget fakeCallWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "FakeCallActivity";
        setContentView(R.layout.activity_fake_call);
        // Unlike the settings screens, the status bar is made transparent before
        // super.onCreateContent runs rather than after it.
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT, true);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }


    @Override
    protected CoreWidget onCreateWidget() {
        fakeCallWidget = findViewById(R.id.widget);
        fakeCallWidget.start(this);
        return fakeCallWidget;
    }

    private FastClickListener backListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
        }
    };


}
