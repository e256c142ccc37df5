/*
 * Builds a NotificationForm with a client_url and sends it as the "param" extra on an intent whose
 * action is the package name plus ".action.notification". The intent goes straight to onReceive,
 * and a WebActivity start is then expected within 3 s.
 */
package com.app.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.app.activity.WebActivity;
import com.app.model.form.NotificationForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

/** A notification's tap (its broadcast; nothing in the tree posts one, so the test sends it) opens the pushed client_url. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void aNotificationTapOpensItsClientUrl() throws Exception {
        AppHost.login("13900006301");
        AppHost.idle(500);
        Application app = RuntimeEnvironment.getApplication();
        NotificationForm form = new NotificationForm();
        form.setClient_url("url://m/products/vip");
        // the test host loads no manifest receivers, so the broadcast is handed to the receiver as Android would
        new NotificationReceiver().onReceive(app, new Intent(app.getPackageName() + ".action.notification").putExtra("param", form));

        Intent opened = AppHost.nextStarted(3000);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // Starting the activity runs its creation with that intent, so a failure while it opens
        // the url fails this case.
        AppHost.start(opened);
    }
}
