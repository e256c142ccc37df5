/*
 * Base receiver for the app's notification broadcasts. onReceive accepts only the action formed
 * from the package name plus .action.notification. handleIntent pulls a NotificationForm out of
 * the param extra and passes it to onNotification. Subclasses override onNotification, and the
 * default opens the form's client URL through the account router.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.controller.ControllerRegistry;
import com.app.model.form.NotificationForm;
import com.app.util.MLog;

import java.io.Serializable;

public abstract class NoticeMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null || context == null){
			return;
		}
		MLog.i("lisi", "NoticeMessageReceiver:" + intent.toString());
		String action = intent.getAction();
		// TextUtils.equals accepts a null action, which then simply does not match.
		if(TextUtils.equals(action, context.getPackageName() + ".action.notification")){
			handleIntent(context, intent);
		}
	}
	
	private void handleIntent(Context context, Intent intent){
		Bundle extras = intent.getExtras();
		NotificationForm notify = null;
		if(extras != null){
			Serializable object = extras.getSerializable("param");
			if(object != null){
	    		try {
	    			// A param of some other Serializable type fails the cast and gives null, and
	    			// onNotification is still called with that null.
	    			notify = (NotificationForm) object;
	    		} catch (Exception e) {
	    			notify = null;
				}
	    	}
		}
		onNotification(notify);
	}
	
	protected void onNotification(NotificationForm notify) {
		if(notify != null){
            ControllerRegistry.app().getAccountRouter().openPage(notify.getClient_url());
		}
	}
}
