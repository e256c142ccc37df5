package com.bravatro.assemble.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.app.controller.Controllers;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.AppHost;
import stubserver.State;

/** J10: after login the app reports its push token and foreground/background state, and syncs the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {

    @Test
    public void loginReportsPushTokenStatusAndSyncsProfile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("cid", "cid13900001009").commit();
        MainActivity main = (MainActivity) AppHost.login("13900001009");
        AppHost.idle(1000);
        State.Session session = AppHost.server().state().sessions.get(RuntimeData.getInstance().getSid());
        State.User user = AppHost.server().state().users.get(session.userId);
        assertEquals("cid13900001009", user.pushToken);
        assertEquals(1, session.clientStatus);

        user.nickname = "改过的昵称";
        Controllers.app().getAccountRouter().gotoMain();
        AppHost.start(AppHost.nextStarted(3000));
        AppHost.idle(1000);
        assertEquals("改过的昵称", BaseRuntimeData.getInstance().getUser().getNickname());
    }
}
