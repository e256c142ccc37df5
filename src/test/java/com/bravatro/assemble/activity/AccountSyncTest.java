/*
 * Logs in, then reads the session and user that the stub server stored, to check the push token
 * and client status the app sent. It then edits the nickname on the server side and reopens main,
 * expecting the app's cached user to pick up the change.
 */
package com.bravatro.assemble.activity;

import static org.junit.Assert.assertEquals;

import com.app.controller.Controllers;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.State;

/** After login the app reports its push token and foreground/background state, and syncs the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {

    @Test
    public void loginReportsPushTokenStatusAndSyncsProfile() throws Exception {
        MainActivity main = (MainActivity) AppHost.login("13900001009");
        AppHost.idle(1000);
        State.Session session = AppHost.server().state().sessions.get(RuntimeData.getInstance().getSid());
        State.User user = AppHost.server().state().users.get(session.userId);
        // the push service's client id, handed out when the launcher started it
        assertEquals(32, user.pushToken.length());
        assertEquals(RuntimeData.getInstance().getCid(), user.pushToken);
        // clientStatus must be 1 right after login, while main is open.
        assertEquals(1, session.clientStatus);

        user.nickname = "改过的昵称";
        // gotoMain only queues an activity start. AppHost.start launches it, and that launch is
        // what must fetch the edited nickname.
        Controllers.app().getAccountRouter().gotoMain();
        AppHost.start(AppHost.nextStarted(3000));
        AppHost.idle(1000);
        assertEquals("改过的昵称", BaseRuntimeData.getInstance().getUser().getNickname());
    }
}
