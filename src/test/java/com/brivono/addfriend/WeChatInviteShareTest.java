/*
 * Covers the WeChat invite from the add-friend screen and WeChat's share callback. The first test
 * taps the WeChat entry and checks that the app asked the server for share content before finding
 * WeChat missing. The second starts WXEntryActivity with an intent from
 * RechargeDialogTest.fromWeChat, then checks the report and that the activity finishes.
 */
package com.brivono.addfriend;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.controller.Controllers;
import com.app.model.RuntimeData;
import com.bravatro.kiwi.dialog.RechargeDialogTest;
import com.brivono.ssd.R;
import com.brivono.ssd.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/** Inviting by WeChat asks the stand-in for the share content; without WeChat, the app's own message; WeChat's share result. */
@RunWith(RobolectricTestRunner.class)
public class WeChatInviteShareTest {

    @Test
    public void sharingAsksForTheContentAndWithoutWeChatSaysSo() throws Exception {
        AppHost.login("13900006501");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // the stand-in's config names no guide animation yet, and the add-friend screen can't load an empty URL (the friends branch serves one)
        ((com.app.model.protocol.ClientConfigP) Controllers.app().getCache("auth_version", false)).setGuide_video_url(AppHost.server().baseUrl() + "/data/guide.svga");
        Controllers.app().getAccountRouter().gotoAddFriend();
        Activity addFriend = AppHost.start(AppHost.nextStarted(3000));
        AppHost.idle(500);
        // No WeChat package is installed here, unlike in the recharge tests, so the share stops at
        // the missing-app toast after the report.
        AppHost.tap(addFriend.findViewById(R.id.acl_wechat_container));
        AppHost.idle(2000);

        assertTrue(AppHost.server().state().reports.stream().anyMatch(r -> r.userId == userId && "users/share".equals(r.kind)));
        assertTrue(ShadowToast.showedCustomToast("未安装微信", R.id.txt_toast_message));
    }

    /** WeChat's share result comes back through its callback activity: the app reports it (status 1 = shared) and closes it. */
    @Test
    public void theShareResultIsReportedAndTheCallbackCloses() throws Exception {
        AppHost.login("13900009601");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A successful send response, delivered to the share callback activity in the form WeChat
        // uses.
        Activity callback = AppHost.start(RechargeDialogTest.fromWeChat(WXEntryActivity.class, resp));
        AppHost.idle(1500);

        assertTrue(AppHost.server().state().reports.stream().anyMatch(r -> r.userId == userId && "users/report".equals(r.kind) && "1".equals(r.fields.get("status"))));
        // isFinishing is true once the activity has called finish() on itself after reporting.
        assertTrue(callback.isFinishing());
    }
}
