/*
 * Shows the pick-a-contact page for adding a person by phone number: the layout is set, the base
 * setup runs, the title bar gets a title and a back icon that closes the page, and the
 * SelectContactWidget from the layout is started with this activity and returned as the page's
 * content.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.module.selectcontact.SelectContactWidget;
import com.bravatro.assemble.R;

/**
 * 功能描述：联系人选择页面
 *
 */
public class SelectContactActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "SelectContactActivity";
        // The layout must be in place before onCreateWidget looks up the widget, since
        // findViewById finds views only after setContentView.
        setContentView(R.layout.activity_select_contact);
        super.onCreateContent(savedInstanceState);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("手机号添加关心的人");
        // Only the back icon needs a listener here, so an anonymous one is passed directly.
        setLeftPic(R.mipmap.icon_title_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                SelectContactActivity.this.finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The view with id widget in activity_select_contact must be a SelectContactWidget for
        // this cast to succeed.
        SelectContactWidget widget = (SelectContactWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
