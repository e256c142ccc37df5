/*
 * Shows the caller page: the layout is set, the title bar gets a fixed title and a back icon that
 * closes the page, and the FromPersonWidget in the layout is started with this activity and
 * returned to the base class as the page's content.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.dordabex.fromperson.FromPersonWidget;
import com.bravatro.assemble.R;

/**
 * 功能描述：来电人员页面
 *
 */
public class FromPersonActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Set before setContentView and the base call, so the value is in place for the whole base
        // setup.
        className = "FromPersonActivity";
        setContentView(R.layout.activity_from_person);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("来电人");
        // An anonymous listener is enough here because only the back icon uses it and it needs no
        // view-id check.
        setLeftPic(R.mipmap.icon_title_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                FromPersonActivity.this.finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The view with id widget in activity_from_person must be a FromPersonWidget for this cast
        // to succeed.
        FromPersonWidget widget = (FromPersonWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
