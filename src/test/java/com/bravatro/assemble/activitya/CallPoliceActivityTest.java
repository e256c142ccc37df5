/*
 * Drives the emergency contact screen against stub server state. A friend linked to the logged-in
 * user is written straight into state, then added through the choice dialog. Other contacts are
 * typed in, and the refusals of a short number, a repeated number and the user's own number are
 * checked. The first row is then deleted and an alert sent, whose recorded numbers must match the
 * one contact left. The helpers drive the number dialog, read the bound rows, and find a choice
 * dialog row by its text.
 */
package com.bravatro.assemble.activitya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import stubserver.State;

/** Emergency contacts added from friends or by number, a wrong or repeated number refused, one deleted, and an alert sent. */
@RunWith(RobolectricTestRunner.class)
public class CallPoliceActivityTest {

    @Test
    public void contactsAreAddedDeletedAndAlerted() throws Exception {
        AppHost.login("13900005003");
        State state = AppHost.server().state();
        int me = state.userByMobile("13900005003").id;
        // Writes to the shared state happen inside a block synchronized on the state object.
        synchronized (state) {
            State.User friend = new State.User();
            // nextUserId is read and then advanced, so the friend gets an id no existing user
            // holds.
            friend.id = state.nextUserId++;
            friend.mobile = "13900005004";
            friend.nickname = "小明";
            state.users.put(friend.id, friend);
            State.Link link = new State.Link();
            link.from = me;
            link.to = friend.id;
            // A link from the user to the friend with status 1 is what the friend picker has to
            // list.
            link.status = 1;
            state.links.add(link);
        }
        Activity police = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CallPoliceActivity.class));
        AppHost.idle(1000);

        AppHost.tap(police.findViewById(R.id.tv_add));
        AppHost.tap(itemInDialog("从关心的人选择"));
        AppHost.tap(itemInDialog("小明"));
        AppHost.idle(1000);
        addByNumber(police, "1390000");
        // The seven-digit number is refused with a toast rather than a dialog.
        assertTrue(ShadowToast.showedCustomToast("请输入正确的手机号", R.id.txt_toast_message));
        addByNumber(police, "13900005005");
        // The friend comes first and the typed number second, so rows keep the order in which
        // contacts were added.
        assertEquals(List.of("13900005004", "13900005005"), phones(police));
        addByNumber(police, "13900005005");
        // A repeat and the user's own number are refused through a message dialog. Each is
        // dismissed so the next getLatestDialog call does not return it.
        assertEquals("该号码已是紧急联系人", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        addByNumber(police, "13900005003");
        assertEquals("不能添加自己为紧急联系人", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        RecyclerView list = police.findViewById(R.id.recyclerview);
        // Row 0 is the friend, so deleting it must leave only the typed number.
        AppHost.tap(list.getChildAt(0).findViewById(R.id.iv_delete));
        AppHost.clickInDialog(R.id.tv_confirm, 2000);
        AppHost.idle(1000);
        assertEquals(List.of("13900005005"), phones(police));

        AppHost.tap(police.findViewById(R.id.tv_send_now));
        AppHost.idle(1000);
        // Only the newest alert is checked. It must name the sender and list only the remaining
        // contact.
        State.Alert alert = state.alerts.get(state.alerts.size() - 1);
        assertEquals(me, alert.userId);
        assertEquals(List.of("13900005005"), alert.mobiles);
    }

    /**
     * Opens the add menu and picks the typed-number choice. It then fills et_content in the newest
     * dialog and confirms, idling a second so the server reply and any toast or dialog settle
     * before the caller checks.
     */
    private static void addByNumber(Activity police, String mobile) {
        AppHost.tap(police.findViewById(R.id.tv_add));
        AppHost.tap(itemInDialog("输入手机号"));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText(mobile);
        AppHost.tap(input.findViewById(R.id.tv_confirm));
        AppHost.idle(1000);
    }

    /**
     * Reads tv_phone from bound children only, in child order.
     */
    private static List<String> phones(Activity police) {
        RecyclerView list = police.findViewById(R.id.recyclerview);
        List<String> phones = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            phones.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_phone)).getText().toString());
        }
        return phones;
    }

    /** The row of the shown choice dialog with that title. */
    private static View itemInDialog(String title) {
        AppHost.idle(200);
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title);
        // Climbs from the matched TextView to its ancestor with id category_main_container, the
        // row that takes the tap. If the text is absent, find returns null and this loop fails on
        // it.
        while (row.getId() != R.id.category_main_container) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Pre-order search for the first TextView whose text equals the given string, or null.
     * contentEquals compares against the CharSequence, so styled text also matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
