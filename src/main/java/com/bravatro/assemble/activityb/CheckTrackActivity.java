/*
 * Shows the track page and carries the activity's saved state into its widget: onCreateContent
 * keeps the Bundle in a field, and onCreateWidget, which gets no Bundle of its own, passes it on
 * after starting the widget.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.brivono.checktrack.CheckTrackWidget;
import com.bravatro.assemble.R;

/**
 * 功能描述：足迹
 *
 */
public class CheckTrackActivity extends BaseActivity {
    private CheckTrackWidget trackWidget;
    /**
     * Null on a first launch, because Android passes null to the creation path when there is no
     * saved state.
     */
    private Bundle savedInstanceState;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Stored before anything else so the field is already set whenever onCreateWidget reads
        // it.
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_check_track);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        trackWidget = (CheckTrackWidget) findViewById(R.id.widget);
        trackWidget.start(this);
        // The widget is started first and only then given the saved state.
        trackWidget.setSavedInstanceState(savedInstanceState);
        return trackWidget;
    }
}
