/*
 * Hosts the choose-address page. The Bundle given to onCreateContent is stored in a field and
 * passed to the widget after it starts, so the widget can use the saved state. A single listener
 * serves both title-bar buttons: the left one closes the page and the right "done" text asks the
 * widget to confirm the chosen location.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.brivono.selectlocation.SelectLocationWidget;
import com.bravatro.assemble.R;

public class SelectLocationActivity extends BaseActivity {
    private SelectLocationWidget locationWidget;
    /**
     * Holds the creation Bundle for onCreateWidget, which gets no Bundle of its own; it is null on
     * a first launch.
     */
    private Bundle savedInstanceState;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "SelectLocationActivity";
        // Stored before the layout and the base call so the field is set whenever onCreateWidget
        // reads it.
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_select_location);
        super.onCreateContent(savedInstanceState);
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("选择地址");
        setLeftPic(R.mipmap.icon_title_back, clickListener);
        // The same listener is registered for the right button; the view-id check inside it picks
        // the action.
        setRightText("完成", clickListener);
        setRightTextColor(0xFF0057FF, 14);
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                SelectLocationActivity.this.finish();
            } else if (v.getId() == R.id.view_top_right) {
                // Confirming is left entirely to the widget; the activity itself does not finish
                // here, and locationWidget must already be assigned by onCreateWidget.
                locationWidget.confirmSelection();
            }
        }
    };

    @Override
    protected CoreWidget onCreateWidget() {
        locationWidget = (SelectLocationWidget) findViewById(R.id.widget);
        locationWidget.start(this);
        // Saved state is passed only after start, the same order the track page uses.
        locationWidget.setSavedInstanceState(savedInstanceState);
        return locationWidget;
    }
}
