/*
 * Drives the add-friend screen against the server. A number the server knows gets followed, an
 * empty or short number is refused with a toast, an unknown number gets an invitation, and a
 * pending request is accepted by following back. Other users log in and act through plain HTTP
 * calls to the server's API, so the test can check what a second user sees. The operation button
 * is pressed with real down and up touch events sent through the window. Native graphics at a
 * fixed screen size let a screenshot be taken.
 */
package com.brivono.addfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.brivono.ssd.R;
import com.opensource.svgaplayer.SVGADrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.AppHost;
import stubserver.State;

/** Add a friend by phone number; an unknown number is invited, a bad one refused. A request accepted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddFriendWidgetTest {

    @Test
    public void aFoundNumberIsFollowedAndTheFriendSeesIt() throws Exception {
        String friendSid = loginOther("13900003002");
        Activity add = openAddFriend("13900003001");
        assertTrue(((ImageView) add.findViewById(R.id.svga)).getDrawable() instanceof SVGADrawable);

        ((EditText) add.findViewById(R.id.et_phone)).setText("13900003002");
        // Typing the number starts a lookup, and 1000 ms lets its reply set the operation label.
        AppHost.idle(1000);
        assertEquals("添加", text(add, R.id.tv_operation));
        touch(add, R.id.tv_operation);
        AppHost.shot(add, "add-friend-followed");

        assertEquals("已发送申请", text(add, R.id.tv_operation));
        // The friend's list, fetched with their own sid, holds the new follower as its first user.
        String theirList = api("/api/friends/index", "sid=" + friendSid);
        assertEquals("13900003001", JSON.parseObject(theirList).getJSONArray("users").getJSONObject(0).getString("mobile"));
    }

    @Test
    public void anUnknownNumberIsInvitedAndABadOneRefused() throws Exception {
        Activity add = openAddFriend("13900003003");
        // An empty number is refused before any request is sent.
        AppHost.tap(add.findViewById(R.id.tv_find_location));
        AppHost.idle(1000);
        assertTrue(ShadowToast.showedCustomToast("手机号不能为空", R.id.txt_toast_message));
        ((EditText) add.findViewById(R.id.et_phone)).setText("1390000");
        // The toast is checked without idling, so the length check runs inside the click.
        AppHost.tap(add.findViewById(R.id.tv_find_location));
        assertTrue(ShadowToast.showedCustomToast("请输入11位的手机号码", R.id.txt_toast_message));

        ((EditText) add.findViewById(R.id.et_phone)).setText("13900003999");
        AppHost.idle(1000);
        assertEquals("邀请", text(add, R.id.tv_operation));
        // With an unknown number the same button invites. The app reports users/share with the
        // number, then finds no WeChat to share to.
        AppHost.tap(add.findViewById(R.id.tv_find_location));
        AppHost.idle(1500);

        // Only the last report is taken, so the share must be the most recent thing the app sent.
        State.Report share = AppHost.server().state().reports.get(AppHost.server().state().reports.size() - 1);
        assertEquals("users/share", share.kind);
        assertEquals("13900003999", share.fields.get("mobile"));
        assertTrue(ShadowToast.showedCustomToast("未安装微信", R.id.txt_toast_message));
        // the unpaid user's recharge lookup before the invite lets it through: no paywall shows, and they stay unpaid
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof RechargeDialog && dialog.isShowing());
        }
        assertFalse(AppHost.server().state().userByMobile("13900003003").vip());
    }

    /** In normal mode a request is answered by adding the applicant back (no screen offers agree, refuse or ignore). */
    @Test
    public void aRequestIsAcceptedByAddingTheApplicantBack() throws Exception {
        String applicantSid = loginOther("13900003005");
        Activity add = openAddFriend("13900003004");
        State state = AppHost.server().state();
        int me = state.userByMobile("13900003004").id;
        // The applicant follows this user through the API before the screen looks up their number,
        // so the lookup finds a pending request.
        api("/api/friends/follow", "sid=" + applicantSid + "&user_id=" + me);

        ((EditText) add.findViewById(R.id.et_phone)).setText("13900003005");
        AppHost.idle(1000);
        // Pressing the button follows the applicant back, which makes the relation mutual on both
        // sides.
        touch(add, R.id.tv_operation);

        assertTrue(ShadowToast.showedCustomToast("已互相关注", R.id.txt_toast_message));
        int applicant = state.userByMobile("13900003005").id;
        assertTrue(state.canSee(me, applicant) && state.canSee(applicant, me));
        String theirList = api("/api/friends/index", "sid=" + applicantSid);
        // In the applicant's list this user now appears with following = 1.
        assertEquals(1, JSON.parseObject(theirList).getJSONArray("users").getJSONObject(0).getIntValue("following"));
    }

    /**
     * Logs in, taps the add button on the main screen, and starts the screen it asked for.
     */
    private static Activity openAddFriend(String mobile) throws Exception {
        Activity main = AppHost.login(mobile);
        AppHost.tap(main.findViewById(R.id.tv_add));
        Activity add = AppHost.start(AppHost.nextStarted(3000));
        AppHost.idle(500);
        return add;
    }

    /** A finger put on the view and lifted, through the window as Android delivers it. */
    private static void touch(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The centre of the view in screen coordinates, so the window routes both events to it.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event comes 80 ms after the DOWN at the same point. After it, 1500 ms lets the
        // request the click starts finish.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(1500);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Another user, logged in through the stand-in's own API; returns their sid. */
    private static String loginOther(String mobile) throws Exception {
        api("/api/users/send_auth_code", "mobile=" + mobile);
        // The server keeps the last SMS code it issued for each mobile, so the code is read from
        // it directly.
        String code = AppHost.server().lastSmsCode(mobile);
        return JSON.parseObject(api("/api/users/login", "mobile=" + mobile + "&auth_code=" + code)).getString("sid");
    }

    /**
     * Posts a URL-encoded form and returns the response body as UTF-8. Form values are written as
     * given, unescaped. An error status makes getInputStream throw, which fails the test.
     */
    private static String api(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
