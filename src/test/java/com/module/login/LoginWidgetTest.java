/*
 * Exercises the login screen reached through handleMemberNull after a normal login. The first test
 * checks the agreement gate, the toast shown when WeChat is missing, and phone login opening
 * PhoneLoginActivity. The second installs WeChat and reroutes HTTP for WeChat's sign-in host to
 * the test server. It then feeds WXEntryActivity a SendAuth.Resp carrying a server-issued code,
 * and expects MainActivity plus a server user whose thirdKey comes from the WeChat user id.
 */
package com.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.controller.Controllers;
import com.app.model.net.HTTPCaller;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activityb.PhoneLoginActivity;
import com.bravatro.kiwi.dialog.RechargeDialogTest;
import com.brivono.ssd.R;
import com.brivono.ssd.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import host.AppHost;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The login screen the app opens when its session ends: WeChat login (without WeChat, and with it), then phone login. */
@RunWith(RobolectricTestRunner.class)
public class LoginWidgetTest {

    @Test
    public void sessionEndOpensLoginScreen() throws Exception {
        AppHost.login("13900001003");
        // Ends the session as the app would; the login screen is then started from the intent this
        // produces.
        Controllers.app().getAccountRouter().handleMemberNull();
        Activity login = AppHost.start(AppHost.nextStarted(3000));
        assertTrue(login instanceof LoginActivity);

        // nothing stored: the agreement is not ticked, and neither login goes on until the user ticks it
        AppHost.tap(login.findViewById(R.id.ll_phone_login));
        assertTrue(ShadowToast.showedCustomToast("请先勾选同意协议", R.id.txt_toast_message));
        // The unticked agreement must block the phone login: the tap starts no activity.
        assertEquals(null, AppHost.nextStarted(500));
        AppHost.tap(login.findViewById(R.id.tv_agreement));

        // WeChat is not installed in this test, so once the agreement is ticked the WeChat tap
        // goes only as far as the not-installed toast.
        AppHost.tap(login.findViewById(R.id.iv_weixin_login));
        AppHost.idle(400);
        assertTrue(ShadowToast.showedCustomToast("未安装微信", R.id.txt_toast_message));

        AppHost.tap(login.findViewById(R.id.ll_phone_login));
        assertEquals(PhoneLoginActivity.class.getName(), AppHost.nextStarted(3000).getComponent().getClassName());
    }

    /** WeChat answers the login with a code for its user; the app trades it at WeChat's sign-in server and signs in at the backend. */
    @Test
    public void weChatLoginSignsInAndOpensMain() throws Exception {
        RechargeDialogTest.installWeChat();
        AppHost.login("13900001004");
        // Swapped in before the WeChat flow starts, so the code exchange made later goes through
        // the rerouting client.
        sendWeChatSignInToServer();
        Controllers.app().getAccountRouter().handleMemberNull();
        Activity login = AppHost.start(AppHost.nextStarted(3000));
        AppHost.tap(login.findViewById(R.id.tv_agreement));
        AppHost.tap(login.findViewById(R.id.iv_weixin_login));

        SendAuth.Resp resp = new SendAuth.Resp();
        // The code is issued by the server for wx-user-1, so trading it in identifies that user to
        // the backend.
        resp.code = AppHost.server().weChatCode("wx-user-1");
        resp.state = "login";
        AppHost.start(RechargeDialogTest.fromWeChat(WXEntryActivity.class, resp));
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted(10000).getComponent().getClassName());
        // The server must now hold a user keyed as weixin: followed by o and the WeChat user id.
        assertTrue(AppHost.server().state().users.values().stream().anyMatch(u -> "weixin:owx-user-1".equals(u.thirdKey)));
    }

    /** The network's part: requests for WeChat's sign-in host reach the stand-in, which serves its path. */
    private static void sendWeChatSignInToServer() throws Exception {
        // Reflection fetches HTTPCaller's current client, rebuilds it with one extra interceptor
        // and writes it back into the shared instance, so every later HTTPCaller request passes
        // through the interceptor.
        Method getClient = HTTPCaller.class.getDeclaredMethod("getClient");
        getClient.setAccessible(true);
        Field client = HTTPCaller.class.getDeclaredField("client");
        client.setAccessible(true);
        HttpUrl server = HttpUrl.get(AppHost.server().baseUrl());
        client.set(HTTPCaller.Instance(), ((OkHttpClient) getClient.invoke(HTTPCaller.Instance())).newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().host().equals("api.weixin.qq.com")) {
                // Only scheme, host and port are replaced; path and query stay as sent, so the
                // server must answer the same path WeChat's host would. The scheme is forced to
                // http.
                request = request.newBuilder().url(request.url().newBuilder().scheme("http").host(server.host()).port(server.port()).build()).build();
            }
            return chain.proceed(request);
        }).build());
    }
}
