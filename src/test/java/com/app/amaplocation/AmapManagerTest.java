/*
 * Logs in with a fixed position supplied through a system property, then adds a friend linked both
 * ways, with its own session, straight into the server's State. The main looper is then moved a
 * minute ahead so delayed location work runs, and the check covers both the stored footprint and
 * the friend's view of the friends list. Every touch of State is made while holding a lock on the
 * State object.
 */
package com.app.amaplocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.BaseRuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import host.AppHost;
import stubserver.State;

/** A logged-in user's positions go to /api/footprints/report, and a friend's list shows them. */
@RunWith(RobolectricTestRunner.class)
public class AmapManagerTest {

    @Test
    public void reportedPositionsReachTheFriendsList() throws Exception {
        // Cleared in finally so that no later test in this JVM inherits the position.
        System.setProperty("stub.location", "30.5728,104.0668");
        try {
            AppHost.login("13900002030");
            int me = BaseRuntimeData.getInstance().getUser().getId();
            State state = AppHost.server().state();
            String friendSid;
            synchronized (state) {
                friendSid = friendWithSession(state, me, "13900002031");
            }
            // Idle first for the login work, then move the main looper's clock 61 s so delayed
            // main-thread work runs, then idle again so the upload reaches the server.
            AppHost.idle(3000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            AppHost.idle(1500);

            synchronized (state) {
                // Matches on user id, and on latitude within 1e-4.
                assertTrue(state.footprints.stream().anyMatch(f -> f.userId == me && Math.abs(f.latitude - 30.5728) < 1e-4));
            }
            String reply;
            try (InputStream in = new URL(AppHost.server().baseUrl() + "/api/friends/index?sid=" + friendSid).openStream()) {
                reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Only the first user is read; that works because the new friend's only link is to
            // this user.
            JSONObject shown = JSON.parseObject(reply).getJSONArray("users").getJSONObject(0);
            assertEquals(me, shown.getIntValue("id"));
            assertEquals(104.0668, shown.getDoubleValue("longitude"), 1e-4);
        } finally {
            System.clearProperty("stub.location");
        }
    }

    /** A friend who follows me with my consent, signed in on another phone; returns that phone's sid. */
    private static String friendWithSession(State state, int me, String mobile) {
        State.User friend = new State.User();
        // Post-incremented, so the friend gets an unused id and the next caller gets a fresh one.
        friend.id = state.nextUserId++;
        friend.mobile = mobile;
        state.users.put(friend.id, friend);
        // Builds both directions, me→friend and friend→me, each with status 1.
        for (int[] pair : new int[][]{{me, friend.id}, {friend.id, me}}) {
            State.Link link = new State.Link();
            link.from = pair[0];
            link.to = pair[1];
            link.status = 1;
            state.links.add(link);
        }
        State.Session session = new State.Session();
        session.sid = state.newId("sid");
        session.userId = friend.id;
        state.sessions.put(session.sid, session);
        return session.sid;
    }
}
