package com.brivono.addfriend;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.controller.Controllers;
import com.app.model.RuntimeData;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/** J36: inviting by WeChat asks the stand-in for the share content; without WeChat, the app's own message. */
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
        AppHost.tap(addFriend.findViewById(R.id.acl_wechat_container));
        AppHost.idle(2000);

        assertTrue(AppHost.server().state().reports.stream().anyMatch(r -> r.userId == userId && "users/share".equals(r.kind)));
        assertTrue(ShadowToast.showedCustomToast("未安装微信", R.id.txt_toast_message));
    }
}
