/*
 * Hosts the one-tap alarm screen titled 一键报警: the layout's CallPoliceWidget is looked up, started
 * with this activity, kept in a field and returned, and the title bar's back icon finishes the
 * activity.
 */
package com.bravatro.assemble.activitya;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.dordabex.callpolice.CallPoliceWidget;
import com.bravatro.assemble.R;

/**
 * 一键报警
 */
public class CallPoliceActivity extends BaseActivity {

    private CallPoliceWidget widget;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "CallPoliceActivity";
        setContentView(R.layout.activity_call_police);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("一键报警");
        setLeftPic(R.mipmap.icon_title_back,backListener);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    /**
     * Finishes only when the clicked view has id view_top_left, so a click from any other view
     * routed to this listener is ignored.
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
