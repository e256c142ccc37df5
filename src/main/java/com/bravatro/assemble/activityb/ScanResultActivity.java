/*
 * Shows a scan-result page whose content is entirely the ScanResultWidget from the layout; the
 * title-bar step is overridden to do nothing.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.module.scanresult.ScanResultWidget;
import com.bravatro.assemble.R;

/**
 * 功能描述：扫描结果页面
 *
 */
public class ScanResultActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "ScanResultActivity";
        setContentView(R.layout.activity_scan_result);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        ScanResultWidget widget = (ScanResultWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    /**
     * Left empty without a super call, so the base title-bar setup is skipped completely and no
     * title or back icon is set for this page.
     */
    @Override
    protected void addViewAction() {

    }
}
