/*
 * Walks the SMS login screen as a new user. Asking for a code with no number must give the app's
 * empty-number toast, and logging in with a number but no code must give the empty-code toast. It
 * then requests a real code, reads it back from the backend and logs in. Finally it checks that
 * the session the app holds belongs to the user the server created for that number.
 */
package com.module.phonelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.app.controller.Controllers;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.MainActivity;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import stubserver.State;

/** SMS login; the app's own messages for an empty number and an empty code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginWidgetTest {

    @Test
    public void emptyFieldsAreRefusedThenTheCodeLogsIn() throws Exception {
        AppHost.launch();
        Controllers.app().getAccountRouter().gotoLogin();
        Activity login = AppHost.start(AppHost.nextStarted(5000));
        AppHost.tap(login.findViewById(R.id.tv_send_verifycode));
        assertTrue(ShadowToast.showedCustomToast("手机号不能为空", R.id.txt_toast_message));
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900001002");
        AppHost.tap(login.findViewById(R.id.iv_select_privacy));
        AppHost.tap(login.findViewById(R.id.tv_phone_login));
        assertTrue(ShadowToast.showedCustomToast("验证码不能为空", R.id.txt_toast_message));

        AppHost.tap(login.findViewById(R.id.tv_send_verifycode));
        AppHost.idle(1000);
        ((EditText) login.findViewById(R.id.et_verifiycode)).setText(AppHost.server().lastSmsCode("13900001002"));
        AppHost.tap(login.findViewById(R.id.tv_phone_login));
        Activity main = AppHost.start(AppHost.nextStarted(15000));

        assertTrue(main instanceof MainActivity);
        // The app's sid is the key of the server's session. Api.loggedIn made that session for the
        // logged-in user, so its userId must equal the id the app stores.
        State.Session session = AppHost.server().state().sessions.get(RuntimeData.getInstance().getSid());
        assertEquals(session.userId, BaseRuntimeData.getInstance().getUser().getId());
        assertEquals("13900001002", AppHost.server().state().users.get(session.userId).mobile);
        assertTrue(RuntimeData.getInstance().getLoginStatus());
    }
}
