package com.bravatro.kiwi.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.model.RuntimeData;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import stubserver.State;

/** J35: the recharge dialog from the profile menu, buying with WeChat Pay (a WeChat package without WeChat's signature: the SDK refuses it, not paid). */
@RunWith(RobolectricTestRunner.class)
public class RechargeDialogTest {

    @Test
    public void theDialogShowsTheOfferAndBuyingCreatesAnUnpaidOrder() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity main = AppHost.login("13900006401");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(2));
        AppHost.idle(1500);
        RecyclerView menus = main.findViewById(R.id.rv_menus);
        AppHost.tap(menus.getLayoutManager().findViewByPosition(0));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RechargeDialog);
        assertEquals(3, ((ViewPager) dialog.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.rv_money)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.rv_payment_channel)).getAdapter().getItemCount());
        AppHost.tap(dialog.findViewById(R.id.tv_purchase));
        AppHost.idle(1500);

        State.Order order = AppHost.server().state().orders.values().stream().filter(o -> o.userId == userId).findFirst().get();
        assertEquals("1", order.channelId);
        assertFalse(order.paid);
        assertFalse(AppHost.server().state().user(userId).vip());
        assertTrue(dialog.isShowing());
    }
}
