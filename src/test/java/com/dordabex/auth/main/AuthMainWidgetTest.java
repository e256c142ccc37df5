package com.dordabex.auth.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.app.controller.Controllers;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activitya.AuthAddFriendPreviewActivity;
import com.bravatro.assemble.activitya.AuthSelectLocationActivity;
import com.bravatro.assemble.activitya.AuthSettingActivity;
import com.brivono.ssd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import host.AppHost;
import stubserver.State;

/** J38-J45: the review-mode screens, from the app's start after login. */
@RunWith(RobolectricTestRunner.class)
public class AuthMainWidgetTest {

    @After
    public void normalMode() {
        AppHost.server().reviewMode = false;
    }

    @Test
    public void friendMapShowsFriendsAndOpensItsScreens() throws Exception {
        State.User me = user("13900007001", true);
        State.User friend = friendOf(me, "13900007002");
        Activity main = reviewLogin(me);
        AppHost.idle(1500);

        RecyclerView list = main.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, markers(main).size());
        AppHost.tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(friend.nickname, ((TextView) main.findViewById(R.id.cl_user_info_container).findViewById(R.id.tv_name)).getText().toString());
        AppHost.tap(main.findViewById(R.id.tv_check_all_track));
        assertEquals("com.bravatro.assemble.activityb.CheckTrackActivity", AppHost.nextStarted(3000).getComponent().getClassName());
        assertEquals(friend.id, Controllers.app().<User>getCache("intent_form", true).getId());
        assertOpens(main, R.id.iv_setting, AuthSettingActivity.class);
        assertOpens(main, R.id.tv_add_friend, AuthAddFriendPreviewActivity.class);
        assertOpens(main, R.id.tv_add_remind, AuthSelectLocationActivity.class);
        assertOpens(main, R.id.iv_notify, com.bravatro.assemble.activityb.MessageNotificationActivity.class);
    }

    private static void assertOpens(Activity screen, int id, Class<?> type) {
        AppHost.tap(screen.findViewById(id));
        Intent intent = AppHost.nextStarted(3000);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static Activity reviewLogin(State.User me) throws Exception {
        AppHost.server().reviewMode = true;
        return AppHost.login(me.mobile);
    }

    private static State.User user(String mobile, boolean vip) {
        State state = AppHost.server().state();
        synchronized (state) {
            State.User u = new State.User();
            u.id = state.nextUserId++;
            u.mobile = mobile;
            u.nickname = "用户" + mobile.substring(7);
            u.inviteCode = "C" + mobile.substring(5);
            u.vipExpiredAt = vip ? System.currentTimeMillis() / 1000 + 86400 : 0;
            u.createdAt = System.currentTimeMillis();
            state.users.put(u.id, u);
            return u;
        }
    }

    /** A second user who shares a position, linked both ways with me. */
    private static State.User friendOf(State.User me, String mobile) {
        State.User f = user(mobile, false);
        State state = AppHost.server().state();
        synchronized (state) {
            f.latitude = 39.92;
            f.longitude = 116.40;
            f.location = "北京市东城区";
            f.locatedAt = f.lastActiveAt = System.currentTimeMillis() / 1000;
            f.power = 60;
            for (int[] p : new int[][]{{me.id, f.id}, {f.id, me.id}}) {
                State.Link l = new State.Link();
                l.from = p[0];
                l.to = p[1];
                l.status = 1;
                state.links.add(l);
            }
        }
        return f;
    }

    /** The markers the map stand-in holds. */
    @SuppressWarnings("unchecked")
    private static List<Object> markers(Activity main) throws Exception {
        Object map = ((MapView) main.findViewById(R.id.map)).getMap();
        Field f = map.getClass().getDeclaredField("overlays");
        f.setAccessible(true);
        List<Object> all = new java.util.ArrayList<>((List<Object>) f.get(map));
        all.removeIf(o -> !(o instanceof com.amap.api.maps.model.Marker));
        return all;
    }
}
