/*
 * Hosts the message-notification page. Unlike its siblings it turns the statistical flag off
 * during creation; otherwise it follows the same steps: set the layout, run the base setup, give
 * the title bar a title and a black back icon that closes the page, and start and return the
 * MessageNotificationWidget.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.module.message.MessageNotificationWidget;
import com.bravatro.assemble.R;

public class MessageNotificationActivity extends BaseActivity {
    private MessageNotificationWidget notificationWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "MessageNotificationActivity";
        // Called before super.onCreateContent so the flag is already false when the base setup
        // runs; moving it after that call would leave the base setup seeing the earlier value.
        setNeedStatistical(false);
        setContentView(R.layout.activity_message_notification);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("消息通知");
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }

    /**
     * Tied only to the back icon, so it finishes the activity with no view-id check.
     */
    private FastClickListener backClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            MessageNotificationActivity.this.finish();
        }
    };

    @Override
    protected CoreWidget onCreateWidget() {
        // The start call hands this activity to the widget before it is returned to the base
        // class.
        notificationWidget = (MessageNotificationWidget) findViewById(R.id.widget);
        notificationWidget.start(this);
        return notificationWidget;
    }
}
