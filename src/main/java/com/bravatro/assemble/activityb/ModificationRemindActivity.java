/*
 * Hosts the add-or-edit reminder page. The title bar's contents depend on the widget's state: a
 * delete text button is added only while the widget reports it is editing an existing reminder. A
 * shared listener sends the left icon to finish the page and the right button to the widget's
 * delete dialog, so the widget field has to be set before either path reads it.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.brivono.modificationremind.ModificationRemindWidget;
import com.bravatro.assemble.R;

/**
 * 功能描述：设置提醒
 *
 */
public class ModificationRemindActivity extends BaseActivity {
    private ModificationRemindWidget remindWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The className string is used as it stands, even though it does not match this class's
        // own name.
        className = "AddRemindActivity";
        setContentView(R.layout.activity_add_remind);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitleTextSize(20, false);
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        // Reads remindWidget, so onCreateWidget must already have assigned it; if it has not, this
        // throws a NullPointerException.
        if (remindWidget.isEditing()) {
            // When the widget is not editing, no right button is added and the right-view branch
            // of the listener is never reached.
            setRightText("删除", clickListener);
        }
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                ModificationRemindActivity.this.finish();
            } else if (v.getId() == R.id.view_top_right) {
                // Deletion is left to the widget's dialog; the activity itself neither confirms
                // nor finishes here.
                remindWidget.showDeleteDialog();
            }
        }
    };

    @Override
    protected CoreWidget onCreateWidget() {
        remindWidget = (ModificationRemindWidget) findViewById(R.id.widget);
        remindWidget.start(this);
        return remindWidget;
    }
}
