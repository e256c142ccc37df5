/*
 * Drives the app's review-mode screens against a server whose state the tests seed and inspect
 * directly. The helpers `user`, `friendOf` and `placeOf` add users, two-way links and fences while
 * holding the `State` lock. `reviewLogin` turns on the server's review mode before logging in, and
 * the `@After` method turns it off again. Each test then reaches a screen through the bottom tabs
 * (`tab`) or a row button (`openRow`). It checks the server objects it holds, the next started
 * intent, or the map's overlay list read by reflection (`markers`).
 */
package com.dordabex.auth.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.app.activity.WebActivity;
import com.app.controller.Controllers;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activitya.AuthAddFriendPreviewActivity;
import com.bravatro.assemble.activitya.AuthPhoneAddActivity;
import com.bravatro.assemble.activitya.AuthSelectLocationActivity;
import com.bravatro.assemble.activitya.AuthSettingActivity;
import com.bravatro.assemble.activitya.HistoryTrackListActivity;
import com.bravatro.assemble.activityb.MessageNotificationActivity;
import com.brivono.ssd.R;
import com.dordabex.auth.friend.map.FriendMapFragment;
import com.dordabex.auth.location.remind.RemindListFragment;
import com.dordabex.auth.person.PersonFragment;
import com.dordabex.auth.signin.SignInFragment;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.selectcontact.SelectContactWidgetTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.AppHost;
import stubserver.State;

/** The review-mode screens, from the app's start after login. */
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
        // Two rows with one friend. Row 1 is the friend, since tapping it shows the friend's
        // nickname below.
        assertEquals(2, list.getAdapter().getItemCount());
        // Only the friend, who has a position set by `friendOf`, gets a marker.
        assertEquals(1, markers(main).size());
        AppHost.tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(friend.nickname, ((TextView) main.findViewById(R.id.cl_user_info_container).findViewById(R.id.tv_name)).getText().toString());
        AppHost.tap(main.findViewById(R.id.tv_check_all_track));
        assertEquals("com.bravatro.assemble.activityb.CheckTrackActivity", AppHost.nextStarted(3000).getComponent().getClassName());
        // The track screen receives the friend through the "intent_form" cache entry.
        assertEquals(friend.id, Controllers.app().<User>getCache("intent_form", true).getId());
        assertOpens(main, R.id.iv_setting, AuthSettingActivity.class);
        assertOpens(main, R.id.tv_add_friend, AuthAddFriendPreviewActivity.class);
        assertOpens(main, R.id.tv_add_remind, AuthSelectLocationActivity.class);
        assertOpens(main, R.id.iv_notify, MessageNotificationActivity.class);
    }

    @Test
    public void aFriendPanelVipButtonOpensTheVipPageForANonVip() throws Exception {
        // `false` means `vipExpiredAt` is 0, so the panel shows the VIP button.
        State.User me = user("13900007003", false);
        friendOf(me, "13900007004");
        Activity main = reviewLogin(me);
        AppHost.idle(1500);
        AppHost.tap(((RecyclerView) main.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(1).itemView);
        assertTrue(main.findViewById(R.id.iv_open_vip).isShown());
        AppHost.tap(main.findViewById(R.id.iv_open_vip));
        Activity web = AppHost.start(AppHost.nextStarted(3000));
        AppHost.idle(500);
        assertTrue(web instanceof WebActivity);
        // The VIP button opens the web screen on the product page.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.cwebview_main)).getLastLoadedUrl().contains("/m/products/vip"));
    }

    @Test
    public void placesEditorCreatesEditsAndDeletesAPlace() throws Exception {
        State.User me = user("13900007011", true);
        Activity main = reviewLogin(me);
        View places = tab(main, 1);

        // `tv_add` sits on row 0, an unset place; the drag moves the centre before saving.
        Activity editor = openRow(places, R.id.tv_add);
        drag(editor.findViewById(R.id.map));
        AppHost.tap(editor.findViewById(R.id.view_top_right));
        AppHost.idle(1000);
        assertTrue(editor.isFinishing());
        // `get()` throws if the save did not create a fence for this user.
        State.Fence fence = AppHost.server().state().fences.stream().filter(f -> f.ownerId == me.id).findFirst().get();
        assertEquals("home", fence.type);

        // Switching to tab 0 and back to tab 1 reloads the list, so the saved place appears as its
        // last row.
        tab(main, 0);
        places = tab(main, 1);
        editor = openRow(places, R.id.tv_set);
        // a saved place's circle is sized in metres
        Field circle = editor.findViewById(R.id.widget).getClass().getDeclaredField("circle");
        circle.setAccessible(true);
        // The circle's field is found on whatever class the widget is, and its radius must equal
        // the saved fence's to within 0.5 m.
        assertEquals(fence.radius, ((com.amap.api.maps.model.Circle) circle.get(editor.findViewById(R.id.widget))).getRadius(), 0.5);
        ((SeekBar) editor.findViewById(R.id.seek_bar)).setProgress(100);
        // the editor takes the first camera move after loading as its own positioning; the map stand-in
        // reports none for a saved place, so the user's first drag is taken as that one
        drag(editor.findViewById(R.id.map));
        drag(editor.findViewById(R.id.map));
        AppHost.tap(editor.findViewById(R.id.view_top_right));
        AppHost.idle(1000);
        // The second drag counted as a user move, so the save went through with slider progress
        // 100, stored as radius 500.
        assertEquals(500, fence.radius);

        tab(main, 0);
        places = tab(main, 1);
        editor = openRow(places, R.id.tv_set);
        // The delete control is shown only for a saved place.
        assertTrue(editor.findViewById(R.id.tv_delete).isShown());
        AppHost.tap(editor.findViewById(R.id.tv_delete));
        AppHost.idle(1000);
        assertTrue(AppHost.server().state().fences.stream().noneMatch(f -> f.ownerId == me.id));
    }

    @Test
    public void signInListsNearbyPlacesAndRecordsASignIn() throws Exception {
        State.User me = user("13900007021", false);
        // One place for this user, so the sign-in list below has exactly one row.
        placeOf(me, "学校", 39.9090, 116.3980);
        Activity main = reviewLogin(me);
        View signIn = tab(main, 2);

        RecyclerView list = signIn.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        AppHost.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status));
        AppHost.clickInDialog(R.id.tv_confirm, 3000);
        AppHost.idle(1000);
        // Confirming the sign-in adds one entry to the user's `checkedPois` on the server.
        assertEquals(1, me.checkedPois.size());
        // The status view's selected state marks the row as signed in.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status).isSelected());
    }

    @Test
    public void meTabMenuSwitchesAndNicknameReachTheServer() throws Exception {
        State.User me = user("13900007031", false);
        Activity main = reviewLogin(me);
        View person = tab(main, 3);

        RecyclerView menus = person.findViewById(R.id.rv_menus);
        // The menu has seven rows; rows 1 and 2 carry switches that ask for confirmation.
        assertEquals(7, menus.getAdapter().getItemCount());
        AppHost.tap(menus.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch_button));
        AppHost.clickInDialog(R.id.tv_confirm, 3000);
        AppHost.tap(menus.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.switch_button));
        AppHost.clickInDialog(R.id.tv_confirm, 3000);
        AppHost.idle(1000);
        // The two switches set `shareLocation` to 0 and `notifyStatus` to false on the server
        // user.
        assertEquals(0, me.shareLocation);
        assertFalse(me.notifyStatus);

        AppHost.tap(person.findViewById(R.id.tv_nickname));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("小王");
        AppHost.clickInDialog(R.id.tv_confirm, 3000);
        AppHost.idle(1000);
        assertEquals("小王", me.nickname);

        // `findViewHolderForAdapterPosition` returns null for rows not laid out, so row 4 is
        // scrolled into view first.
        menus.scrollToPosition(4);
        AppHost.idle(300);
        AppHost.tap(menus.findViewHolderForAdapterPosition(4).itemView);
        assertEquals(WebActivity.class.getName(), AppHost.nextStarted(3000).getComponent().getClassName());
    }

    @Test
    public void addFriendByPhoneByCodeAndFromContacts() throws Exception {
        State.User me = user("13900007041", true);
        State.User other = user("13900007042", false);
        State.User coder = user("13900007043", false);
        Activity main = reviewLogin(me);
        AppHost.tap(main.findViewById(R.id.tv_add_friend));
        Activity preview = AppHost.start(AppHost.nextStarted(3000));

        AppHost.tap(preview.findViewById(R.id.tv_phone_add));
        Activity phone = AppHost.start(AppHost.nextStarted(3000));
        // Searching a registered number leaves a link from me to that user with status 0, unlike
        // the status 1 that `friendOf` seeds.
        search(phone, other.mobile);
        assertEquals(0, AppHost.server().state().link(me.id, other.id).status);
        // This number belongs to no seeded user; after the confirmation, the server's SMS log
        // holds a message naming it.
        search(phone, "13900007049");
        AppHost.clickInDialog(R.id.tv_confirm, 3000);
        AppHost.idle(1000);
        assertTrue(AppHost.server().state().smsLog.stream().anyMatch(m -> m.contains("13900007049")));

        AppHost.tap(preview.findViewById(R.id.tv_invitation_code_add));
        Activity invite = AppHost.start(AppHost.nextStarted(3000));
        AppHost.idle(1000);
        // For login "13900007041" the code is "K07041"; `substring(5)` is "1", the character the
        // sixth box shows.
        assertEquals(me.inviteCode.substring(5), ((TextView) invite.findViewById(R.id.tv_invite_code_06)).getText().toString());
        AppHost.tap(invite.findViewById(R.id.rb_invite_friend));
        // An unknown code leaves no link and shows the "does not exist" toast.
        enterCode(invite, "ZZZZZZ");
        assertTrue(ShadowToast.showedCustomToast("邀请码不存在", R.id.txt_toast_message));
        enterCode(invite, coder.inviteCode);
        // A valid code makes each user visible to the other.
        assertTrue(AppHost.server().state().canSee(me.id, coder.id) && AppHost.server().state().canSee(coder.id, me.id));

        // a paid user's pick goes on to the phone-add screen
        Robolectric.setupContentProvider(SelectContactWidgetTest.Contacts.class, ContactsContract.AUTHORITY);
        // The provider registered under the contacts authority lets the contact picker read this
        // one seeded contact.
        SelectContactWidgetTest.addContact("王芳", "13900007044");
        AppHost.tap(preview.findViewById(R.id.tv_address_add));
        // The tap asks for a runtime permission, which is granted on whatever activity is current.
        AppHost.grantRequested(RuntimeData.getInstance().getCurrentActivity());
        Activity picker = AppHost.start(AppHost.nextStarted(3000));
        assertEquals("com.bravatro.assemble.activityb.SelectContactActivity", picker.getClass().getName());
        AppHost.tap(((RecyclerView) picker.findViewById(R.id.rv_contacts)).findViewHolderForAdapterPosition(0).itemView);
        assertEquals(AuthPhoneAddActivity.class.getName(), AppHost.nextStarted(3000).getComponent().getClassName());
        // The picker closes after handing the contact on.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void friendManagerListsAndDeletesAFriend() throws Exception {
        State.User me = user("13900007051", false);
        State.User friend = friendOf(me, "13900007052");
        reviewLogin(me);
        // nothing in the tree opens the friend manager: started as its route would
        Controllers.app().getAccountRouter().gotoFriendManager();
        Activity manager = AppHost.start(AppHost.nextStarted(3000));
        AppHost.idle(1000);

        RecyclerView list = manager.findViewById(R.id.recyclerview);
        assertEquals(friend.nickname, ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        // The top-right control is tapped before the row's delete icon is used.
        AppHost.tap(manager.findViewById(R.id.view_top_right));
        AppHost.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete));
        AppHost.clickInDialog(R.id.tv_confirm, 3000);
        AppHost.idle(1000);
        assertFalse(AppHost.server().state().canSee(me.id, friend.id));
    }

    @Test
    public void stopHistoryShowsAStopAndAddsAFenceThere() throws Exception {
        State.User me = user("13900007061", true);
        State.User friend = friendOf(me, "13900007062");
        State state = AppHost.server().state();
        // Seeding takes the same `State` lock as `user` and `friendOf`.
        synchronized (state) {
            for (int i = 0; i < 2; i++) {
                State.Footprint f = new State.Footprint();
                f.id = state.newId("p");
                f.userId = friend.id;
                f.latitude = 39.93;
                f.longitude = 116.41;
                f.location = "北京市东城区王府井";
                // Here `createdAt` is in milliseconds: 30 and then 20 minutes ago, both at the
                // same point.
                f.createdAt = System.currentTimeMillis() - (3 - i) * 600000L;
                state.footprints.add(f);
            }
        }
        Activity main = reviewLogin(me);
        AppHost.idle(1500);
        // Row 1 is the friend. Its panel's history button opens the stop history list for that
        // friend.
        AppHost.tap(((RecyclerView) main.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(1).itemView);
        AppHost.tap(main.findViewById(R.id.tv_history_location));
        Activity history = AppHost.start(AppHost.nextStarted(3000));
        assertTrue(history instanceof HistoryTrackListActivity);
        AppHost.idle(1000);

        RecyclerView list = history.findViewById(R.id.recyclerview);
        AppHost.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Activity stop = AppHost.start(AppHost.nextStarted(3000));
        AppHost.idle(500);
        assertEquals("北京市东城区王府井", ((TextView) stop.findViewById(R.id.tv_location)).getText().toString());
        // Both footprints sit at one point, and the stop screen shows them as one place with one
        // marker.
        assertEquals(1, markers(stop).size());
        AppHost.tap(stop.findViewById(R.id.tv_add_remind));
        Activity editor = AppHost.start(AppHost.nextStarted(3000));
        AppHost.idle(500);
        ((TextView) editor.findViewById(R.id.et_name)).setText("商场");
        drag(editor.findViewById(R.id.map));
        AppHost.tap(editor.findViewById(R.id.view_top_right));
        AppHost.idle(1000);
        // A fence added from a stop is saved with type "custom" and the typed name.
        assertTrue(state.fences.stream().anyMatch(f -> f.ownerId == me.id && "商场".equals(f.name) && "custom".equals(f.type)));
    }

    @Test
    public void editInfoUploadsTheAvatarAndSavesTheNickname() throws Exception {
        State.User me = user("13900007071", false);
        Activity main = reviewLogin(me);
        View person = tab(main, 3);
        AppHost.tap(person.findViewById(R.id.iv_edit_info));
        Activity edit = AppHost.start(AppHost.nextStarted(3000));

        AppHost.tap(edit.findViewById(R.id.iv_avatar));
        Intent gallery = AppHost.nextStarted(3000);
        // An 8x8 PNG in a temp file serves as the picked image.
        File picture = File.createTempFile("avatar", ".png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // The result is built with `PictureSelector.putIntentResult`, in the form the gallery
        // screen would return.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        ((TextView) edit.findViewById(R.id.et_name)).setText("老李");
        AppHost.tap(edit.findViewById(R.id.tv_save));
        AppHost.idle(2000);

        assertEquals("老李", me.nickname);
        // Saving uploads the image; the server's object store must hold the key recorded as the
        // user's avatar.
        assertTrue(AppHost.server().state().objects.containsKey(me.avatarKey));
        assertTrue(edit.isFinishing());
    }

    /**
     * Only checks the class of the next started intent; the activity itself is not started.
     */
    private static void assertOpens(Activity screen, int id, Class<?> type) {
        AppHost.tap(screen.findViewById(id));
        Intent intent = AppHost.nextStarted(3000);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Types the number and taps "add": the app searches it and acts on the result. */
    private static void search(Activity phone, String mobile) {
        ((TextView) phone.findViewById(R.id.et_phone)).setText(mobile);
        AppHost.tap(phone.findViewById(R.id.acl_add_friend_container));
        AppHost.idle(1000);
    }

    /**
     * Puts one character in each child box of the code field, so the code may not be longer than
     * the number of boxes.
     */
    private static void enterCode(Activity invite, String code) {
        ViewGroup boxes = invite.findViewById(R.id.et_invite_code);
        for (int i = 0; i < code.length(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        AppHost.tap(invite.findViewById(R.id.acl_add_friend_container));
        AppHost.idle(1000);
    }

    /** Taps the main screen's bottom tab and returns the view of the fragment it shows. */
    private static View tab(Activity main, int index) {
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(index));
        AppHost.idle(1500);
        // Index 0 to 3 selects the fragment class; an index outside that range throws. Returns
        // null if no fragment of that class is attached.
        Class<?> type = new Class<?>[]{FriendMapFragment.class, RemindListFragment.class, SignInFragment.class, PersonFragment.class}[index];
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** Taps "add" on the first row (an unset place) or "set" on the last (the saved one) and starts the editor it opens. */
    private static Activity openRow(View places, int button) throws Exception {
        RecyclerView list = places.findViewById(R.id.recyclerview);
        // `tv_add` uses row 0; any other button uses the last row, the saved place.
        int row = button == R.id.tv_add ? 0 : list.getAdapter().getItemCount() - 1;
        // Scrolling first ensures the row has a view holder to tap.
        list.scrollToPosition(row);
        AppHost.idle(300);
        AppHost.tap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(button));
        Activity editor = AppHost.start(AppHost.nextStarted(3000));
        AppHost.idle(500);
        return editor;
    }

    /** A user's drag on the map, which moves its centre. */
    private static void drag(View map) {
        long t = SystemClock.uptimeMillis();
        // Drags from the map's centre 60 px right and 40 px down over 100 ms, then idles so the
        // camera move is reported.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 60, y + 40, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 60, y + 40, 0));
        AppHost.idle(1000);
    }

    private static void placeOf(State.User owner, String name, double lat, double lon) {
        State state = AppHost.server().state();
        synchronized (state) {
            State.Fence f = new State.Fence();
            f.id = state.newId("f");
            // Owner and subject are the same user, so the place is the user's own.
            f.ownerId = f.userId = owner.id;
            f.name = name;
            f.location = "北京市" + name;
            f.latitude = lat;
            f.longitude = lon;
            state.fences.add(f);
        }
    }

    private static Activity reviewLogin(State.User me) throws Exception {
        AppHost.server().reviewMode = true;
        // Review mode must be on before login, since the app starts its screens as part of logging
        // in.
        return AppHost.login(me.mobile);
    }

    private static State.User user(String mobile, boolean vip) {
        State state = AppHost.server().state();
        synchronized (state) {
            State.User u = new State.User();
            // Ids come from the server's counter, so each call gets a new one.
            u.id = state.nextUserId++;
            u.mobile = mobile;
            // For "13900007041" the nickname ends in "7041" and the invite code is "K07041".
            u.nickname = "用户" + mobile.substring(7);
            u.inviteCode = "K" + mobile.substring(6);
            // VIP expiry is in seconds, one day ahead; 0 marks a non-VIP. `createdAt` below is in
            // milliseconds.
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
            // The friend's position and activity are stamped with the current time in seconds, so
            // the friend shows as recently located.
            f.locatedAt = f.lastActiveAt = System.currentTimeMillis() / 1000;
            f.power = 60;
            // One link in each direction, both with status 1.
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
        // Copies the overlay list so that filtering leaves the map's own list untouched.
        List<Object> all = new ArrayList<>((List<Object>) f.get(map));
        all.removeIf(o -> !(o instanceof com.amap.api.maps.model.Marker));
        return all;
    }
}
