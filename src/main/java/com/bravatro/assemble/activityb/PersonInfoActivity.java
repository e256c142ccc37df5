/*
 * Shows the user's own profile page: the layout is set, the base setup runs, the title bar gets a
 * fixed title and a back icon that closes the page, and the PersonInfoWidget found in the layout
 * is started with this activity and returned as the page's content.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.module.personinfo.PersonInfoWidget;
import com.bravatro.assemble.R;

/**
 * 功能描述：个人资料页面
 *
 */
public class PersonInfoActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Assigned ahead of the layout and base call, so the value is ready for the whole base
        // setup.
        className = "PersonInfoActivity";
        setContentView(R.layout.activity_person_info);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        // Base title-bar setup comes first; the title and back icon below are then applied on top
        // of it.
        super.addViewAction();
        setTitle("我的资料");
        setLeftPic(R.mipmap.icon_title_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                PersonInfoActivity.this.finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // A local variable suffices because nothing else in this activity needs the widget
        // afterwards.
        PersonInfoWidget widget = (PersonInfoWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
