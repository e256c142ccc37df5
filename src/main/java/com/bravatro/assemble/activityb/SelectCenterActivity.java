/*
 * Hosts the select-center page: the layout is set, the title bar gets a back icon, and the
 * SelectCenterWidget is started and kept in a field. No title is set here, so the title bar shows
 * whatever the base setup provides.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.brivono.selectcenter.SelectCenterWidget;
import com.bravatro.assemble.R;

public class SelectCenterActivity extends BaseActivity {
    private SelectCenterWidget centerWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "SelectCenterActivity";
        setContentView(R.layout.activity_select_center);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Only the left icon is given a listener; no right button is added.
        setLeftPic(R.mipmap.icon_title_back, backClickListener);
    }

    /**
     * Checks for the left view's id even though it is attached only to the left icon, so a click
     * from any other view does nothing.
     */
    private FastClickListener backClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                SelectCenterActivity.this.finish();
            }
        }
    };

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is kept in centerWidget as well as returned to the base class.
        centerWidget = (SelectCenterWidget) findViewById(R.id.widget);
        centerWidget.start(this);
        return centerWidget;
    }
}
