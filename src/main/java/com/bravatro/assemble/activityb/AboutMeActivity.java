/*
 * Shows the about-us page. The layout is set first and then the base class takes over; the title
 * bar gets a title and a back icon that closes the page, and the widget found in the layout is
 * started with this activity and returned as the page's content widget.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.module.aboutme.AboutMeWidget;
import com.bravatro.assemble.R;

/**
 * 功能描述：关于我们
 *
 */
public class AboutMeActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // className is assigned before the layout and the base call, so it already holds this
        // value when super.onCreateContent runs.
        className = "AboutMeActivity";
        setContentView(R.layout.activity_about_me);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        // The base title-bar setup runs first, so the title and back icon set below are applied on
        // top of it.
        super.addViewAction();
        setTitle(R.string.about_me);
        setLeftPic(R.mipmap.icon_title_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                AboutMeActivity.this.finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast needs the view with id widget in activity_about_me to be an AboutMeWidget, or a
        // ClassCastException is thrown.
        AboutMeWidget widget = (AboutMeWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
