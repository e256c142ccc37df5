/*
 * About-us screen in the purple auth-mode set. It inflates its layout, colors the status bar and
 * the title bar #6335FE with white title text and a white back icon, and starts the
 * AuthAboutMeWidget held in the layout.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.person.about.AuthAboutMeWidget;
import com.bravatro.assemble.R;

/**
 * 关于我们
 */
public class AuthAboutMeActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "AuthAboutMeActivity";
        setContentView(R.layout.activity_about_me_auth);
        super.onCreateContent(savedInstanceState);
        // The same color is applied to the title bar in addViewAction, so the two bars match.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#6335FE"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("关于我们");
        // The white back icon is used because the title bar is purple.
        setLeftPic(R.mipmap.icon_white_back, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });
        setTitleTextColor(Color.WHITE);
        setTitleBackgroundColor(Color.parseColor("#6335FE"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The layout must hold an AuthAboutMeWidget with id widget, or the cast throws.
        AuthAboutMeWidget widget = (AuthAboutMeWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
