/*
 * Hosts the set-location-reminder page. The layout is set before the base setup, the title bar
 * gets a title and a black back icon that closes the page, and the LocationRemindWidget from the
 * layout is started with this activity, kept in a field and returned as the content widget.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.brivono.locationremind.LocationRemindWidget;
import com.bravatro.assemble.R;

/**
 * 功能描述：设置位置提醒
 *
 */
public class LocationRemindActivity extends BaseActivity {
    private LocationRemindWidget remindWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "LocationRemindActivity";
        setContentView(R.layout.activity_location_remind);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("设置地点提醒");
        // This page uses the black back icon instead of the title-bar one used by several sibling
        // pages.
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }

    /**
     * Only attached to the left icon, so it closes the page without checking which view was
     * clicked.
     */
    private FastClickListener backClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            LocationRemindActivity.this.finish();
        }
    };


    @Override
    protected CoreWidget onCreateWidget() {
        // Kept in remindWidget as well as returned, so the activity holds its own reference to the
        // started widget.
        remindWidget = (LocationRemindWidget) findViewById(R.id.widget);
        remindWidget.start(this);
        return remindWidget;
    }
}
