/*
 * Entry splash screen that only supplies its layout and leaves all launch behavior to
 * BaseLauncherActivity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseLauncherActivity;
import com.bravatro.assemble.R;

/**
 * 活动容器
 *
 **/
public class LauncherActivity extends BaseLauncherActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
        super.onCreateContent(savedInstanceState);

    }

}
