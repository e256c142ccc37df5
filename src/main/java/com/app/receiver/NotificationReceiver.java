/*
 * Concrete receiver that keeps the base behaviour of opening the client URL.
 */
package com.app.receiver;

import com.app.model.form.NotificationForm;

public class NotificationReceiver extends NoticeMessageReceiver {

	@Override
	protected void onNotification(NotificationForm form) {
		super.onNotification(form);
	}
}
