package com.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.controller.Controllers;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activityb.PhoneLoginActivity;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/** J6: the login screen the app opens when its session ends: WeChat login without WeChat, then phone login. */
@RunWith(RobolectricTestRunner.class)
public class LoginWidgetTest {

    @Test
    public void sessionEndOpensLoginScreen() throws Exception {
        AppHost.login("13900001003");
        Controllers.app().getAccountRouter().handleMemberNull();
        Activity login = AppHost.start(AppHost.nextStarted(3000));
        assertTrue(login instanceof LoginActivity);

        AppHost.tap(login.findViewById(R.id.iv_weixin_login));
        AppHost.idle(400);
        assertTrue(ShadowToast.showedCustomToast("未安装微信", R.id.txt_toast_message));

        AppHost.tap(login.findViewById(R.id.ll_phone_login));
        assertEquals(PhoneLoginActivity.class.getName(), AppHost.nextStarted(3000).getComponent().getClassName());
    }
}
