/*
 * Each case first stops the MessageManager singleton so no socket is left from an earlier user. It
 * then logs in a new number and polls for up to 10 s (100 × 100 ms) until the server reports this
 * user's WebSocket as open. Next it makes the server push a chat, a share, a coupon or a resent
 * chat, and checks the UI. Banners are counted as TopTipView children directly under the
 * activity's content frame. The last case reaches private server members by reflection so it can
 * send the same chat JSON a second time.
 */
package com.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.brivono.ssd.R;
import com.bravatro.assemble.activityb.MessageNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** Pushes over the WebSocket reach their subscribers; one banner at a time. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void aPushedChatShowsTheBannerWhichOpensTheMessageCentre() throws Exception {
        MessageManager.getInstance().stop(); // a fresh process: no socket left from an earlier test's user
        Activity main = AppHost.login("13900006001");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // When the socket never opens, the loop just ends, and a later assertion fails instead.
        for (int i = 0; i < 100 && !AppHost.server().wsConnected(userId); i++) {
            AppHost.idle(100);
        }
        AppHost.server().serviceReply(userId, "您好，有什么可以帮您");
        AppHost.idle(2000);

        // Arrives while the first banner is still up, so the checks below expect one banner that
        // still shows the first text.
        AppHost.server().serviceReply(userId, "第二条");
        AppHost.idle(1200);

        View banner = main.findViewById(R.id.rl_container);
        assertEquals(1, countBanners((android.view.ViewGroup) main.findViewById(android.R.id.content)));
        assertEquals("您好，有什么可以帮您", ((TextView) main.findViewById(R.id.tv_content)).getText().toString());
        // The tap goes to the banner's parent, which is the view expected to take the click.
        AppHost.tap((View) banner.getParent());
        // nextStarted waits up to 3000 ms for an activity start.
        assertEquals(MessageNotificationActivity.class.getName(), AppHost.nextStarted(3000).getComponent().getClassName());
    }

    @Test
    public void aShareTheStandInPushesOpensTheShareDialog() throws Exception {
        MessageManager.getInstance().stop();
        AppHost.login("13900009002");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        for (int i = 0; i < 100 && !AppHost.server().wsConnected(userId); i++) {
            AppHost.idle(100);
        }
        // a friend, signed in on another phone, adds this user by invite code: the stand-in pushes a share to the user
        stubserver.State st = AppHost.server().state();
        stubserver.State.Session friend = new stubserver.State.Session();
        // The friend user and session are written under the State lock; the sid is built from the
        // user id, so each user gets a distinct one.
        synchronized (st) {
            stubserver.State.User u = new stubserver.State.User();
            u.id = st.nextUserId++;
            st.users.put(u.id, u);
            friend.sid = "friend-of-" + userId;
            friend.userId = u.id;
            st.sessions.put(friend.sid, friend);
        }
        // The POST carries the friend's sid and this user's invite code, read back from State.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppHost.server().baseUrl() + "/api/friends/add?sid=" + friend.sid
                + "&invite_code=" + st.user(userId).inviteCode).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        // Polls for up to 10 s until the latest dialog is a ShareDialog.
        for (int i = 0; i < 100 && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.bravatro.kiwi.dialog.ShareDialog); i++) {
            AppHost.idle(100);
        }

        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.bravatro.kiwi.dialog.ShareDialog);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPushedCouponReachesTheOpenCouponList() throws Exception {
        MessageManager.getInstance().stop();
        AppHost.login("13900009003");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // The centre is opened and switched to the coupon tab before the socket is waited on, so
        // the list is on screen when the push arrives.
        Activity centre = AppHost.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MessageNotificationActivity.class));
        AppHost.tap(centre.findViewById(R.id.tv_tab_coupon));
        for (int i = 0; i < 100 && !AppHost.server().wsConnected(userId); i++) {
            AppHost.idle(100);
        }
        AppHost.idle(1000);
        android.view.ViewGroup tabs = centre.findViewById(R.id.fl_message_container);
        // Takes whichever of the first two pages in the container is visible.
        View couponPage = tabs.getChildAt(0).getVisibility() == View.VISIBLE ? tabs.getChildAt(0) : tabs.getChildAt(1);
        androidx.recyclerview.widget.RecyclerView list = couponPage.findViewById(R.id.rv_fans);
        // A baseline count, so the check does not depend on how many coupons the server already
        // lists.
        int before = list.getAdapter().getItemCount();

        AppHost.server().giveCoupon(userId, "会员立减", "开通会员立减10元", "10", 7);
        AppHost.idle(2000);

        // Exactly one row added by the push.
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void aChatPushedAgainIsDropped() throws Exception {
        MessageManager.getInstance().stop();
        Activity main = AppHost.login("13900009004");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        for (int i = 0; i < 100 && !AppHost.server().wsConnected(userId); i++) {
            AppHost.idle(100);
        }
        AppHost.server().serviceReply(userId, "您好");
        // Six seconds cover both the banner's display and its slide-out, so the count below starts
        // at zero.
        AppHost.idle(6000); // the banner shows and slides out
        android.view.ViewGroup content = main.findViewById(android.R.id.content);
        assertEquals(0, countBanners(content));

        // the stand-in sends the same chat once more (as a server resends an unacknowledged push)
        java.lang.reflect.Method api = AppHost.server().getClass().getDeclaredMethod("api");
        api.setAccessible(true);
        Object a = api.invoke(AppHost.server());
        java.lang.reflect.Method chatJson = a.getClass().getDeclaredMethod("chatJson", stubserver.State.Chat.class);
        chatJson.setAccessible(true);
        java.util.List<stubserver.State.Chat> chats = AppHost.server().state().chats;
        // Wrapped in the same envelope fields, model "chat" and error_code 0, with the chat in the
        // messages array.
        String again = "{\"model\":\"chat\",\"error_code\":0,\"messages\":[" + chatJson.invoke(a, chats.get(chats.size() - 1)) + "]}";
        java.lang.reflect.Method ws = AppHost.server().getClass().getDeclaredMethod("ws");
        ws.setAccessible(true);
        Object w = ws.invoke(AppHost.server());
        java.lang.reflect.Method push = w.getClass().getDeclaredMethod("push", int.class, String.class);
        push.setAccessible(true);
        // push is checked to return 1 before the banners are counted.
        assertEquals(1, push.invoke(w, userId, again));
        AppHost.idle(2000);

        // Still no banner after the repeat, so the duplicate chat never reached the screen.
        assertEquals(0, countBanners(content));
    }

    /**
     * Counts only direct children of the given group.
     */
    private static int countBanners(android.view.ViewGroup content) {
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            n += content.getChildAt(i) instanceof com.app.views.TopTipView ? 1 : 0;
        }
        return n;
    }
}
