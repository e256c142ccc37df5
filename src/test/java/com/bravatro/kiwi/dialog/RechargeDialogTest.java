/*
 * Tests the recharge dialog against the server's state, from opening it on the profile tab through
 * buying with each payment channel row to the payment callbacks. A WeChat package is installed
 * first so the app offers WeChat Pay, while the SDK still refuses to send the request to it.
 * Alipay attempts end unpaid and are detected through the reports the app sends to the server. The
 * shared helpers open the dialog, tap a channel row, poll for the Alipay report and build the
 * intent WeChat sends back, which WeChatInviteShareTest also uses. In every test the user ends up
 * still not VIP.
 */
package com.bravatro.kiwi.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.app.activity.WebActivity;
import com.app.controller.Controllers;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.LocationPoint;
import com.brivono.ssd.R;
import com.brivono.ssd.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import stubserver.State;

/** The recharge dialog from the profile menu, buying with WeChat Pay (a WeChat package without WeChat's signature: the SDK refuses it, not paid) or Alipay, their results, web pay, -401 replies, and the web offer. */
@RunWith(RobolectricTestRunner.class)
public class RechargeDialogTest {

    @Test
    public void theDialogShowsTheOfferAndBuyingCreatesAnUnpaidOrder() throws Exception {
        Dialog dialog = openDialog("13900006401");
        // The runtime user id is a string, so it is parsed to match the int ids in the server
        // state.
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        assertTrue(dialog instanceof RechargeDialog);
        assertEquals(3, ((ViewPager) dialog.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.rv_money)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.rv_payment_channel)).getAdapter().getItemCount());
        // Buying without choosing a channel uses the preselected one, which the server records as
        // channel id "1".
        AppHost.tap(dialog.findViewById(R.id.tv_purchase));
        AppHost.idle(1500);

        // Takes this user's first order. get() throws if the purchase created none.
        State.Order order = AppHost.server().state().orders.values().stream().filter(o -> o.userId == userId).findFirst().get();
        assertEquals("1", order.channelId);
        assertFalse(order.paid);
        assertFalse(AppHost.server().state().user(userId).vip());
        assertTrue(dialog.isShowing());
    }

    /** Setting a reminder place for a friend is VIP-only: the stand-in answers -401 with its recharge offer. */
    @Test
    public void aReplyWith401OpensTheDialogAndTheUserStaysUnpaid() throws Exception {
        AppHost.login("13900009501");
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        State state = AppHost.server().state();
        State.User friend = new State.User();
        // The state is shared with the server that answers the app's requests, so the friend and
        // both links are added while holding its lock.
        synchronized (state) {
            friend.id = state.nextUserId++;
            friend.mobile = "13900009502";
            state.users.put(friend.id, friend);
            // Links are written in both directions with status 1, so each user is linked to the
            // other.
            for (int[] pair : new int[][]{{me, friend.id}, {friend.id, me}}) {
                State.Link link = new State.Link();
                link.from = pair[0];
                link.to = pair[1];
                link.status = 1;
                state.links.add(link);
            }
        }
        Controllers.app().getAccountRouter().gotoModificationRemind(0, String.valueOf(friend.id), null);
        Activity editor = AppHost.start(AppHost.nextStarted(5000));
        AppHost.tap(editor.findViewById(R.id.ll_choose_container));
        // The place picker is only requested, not started. The chosen place goes into the
        // select_address cache, and the editor gets RESULT_OK with no data, so the place reaches
        // it only through that cache.
        Intent pick = AppHost.nextStarted(5000);
        LocationPoint place = new LocationPoint();
        place.setLatitude(39.9);
        place.setLongitude(116.4);
        place.setRadius(200);
        place.setLocation("长安街1号");
        Controllers.app().putCache("select_address", place);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, null);
        ((EditText) editor.findViewById(R.id.et_name)).setText("学校");
        AppHost.tap(editor.findViewById(R.id.tv_save));
        // Waits 1500 ms so the save request and its -401 reply finish before the dialog and the
        // fences are checked.
        AppHost.idle(1500);

        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(state.fences.stream().noneMatch(f -> f.userId == friend.id));
        assertFalse(state.user(me).vip());

        // a payment attempt (unpaid), then a new place: the picker opens with no place and returns one
        tapChannel(ShadowDialog.getLatestDialog(), 1);
        // Waiting for the Alipay report makes sure the payment attempt is over before the editor
        // opens again.
        waitForAlipayReport(me);
        Controllers.app().getAccountRouter().gotoModificationRemind(0, String.valueOf(friend.id), null);
        editor = AppHost.start(AppHost.nextStarted(5000));
        AppHost.tap(editor.findViewById(R.id.ll_choose_container));
        // This time the picker is actually started, so its own screen sets the result.
        Activity picker = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);
        // The top-right action returns RESULT_OK and leaves a LocationPoint in the cache, even
        // though no place was passed in.
        AppHost.tap(picker.findViewById(R.id.view_top_right));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(Controllers.app().getCache("select_address", false) instanceof LocationPoint);
    }

    /** WeChat Pay answers "cancelled" through its callback activity: the dialog hears it and the app reports it. */
    @Test
    public void theWeChatPayResultReachesTheDialogAndIsReported() throws Exception {
        Dialog dialog = openDialog("13900009503");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        AppHost.tap(dialog.findViewById(R.id.tv_purchase));
        AppHost.idle(1500);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The callback activity is started with an intent built by fromWeChat, carrying a
        // user-cancel code as if WeChat had sent it.
        AppHost.start(fromWeChat(WXPayEntryActivity.class, resp));
        AppHost.idle(1500);

        assertTrue(AppHost.server().state().reports.stream().anyMatch(r -> r.userId == userId && "payments/report".equals(r.kind)));
        assertTrue(ShadowToast.showedCustomToast("支付已取消", R.id.txt_toast_message));
        // A cancelled payment leaves the dialog open for another try and the user unpaid.
        assertTrue(dialog.isShowing());
        assertFalse(AppHost.server().state().user(userId).vip());
    }

    /** Alipay (its billing stand-in) answers "not paid": the app tells the user and reports the failure with Alipay's code. */
    @Test
    public void anUnpaidAlipayPaymentIsReported() throws Exception {
        Dialog dialog = openDialog("13900009504");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // Row 1 is the channel whose attempts are reported with payment_type alipay_sdk.
        tapChannel(dialog, 1);
        State.Report report = waitForAlipayReport(userId);
        // The report carries the app's own code -3 in error_code. error_msg holds a JSON object
        // whose error_code field is Alipay's result code "4000".
        assertEquals("-3", report.fields.get("error_code"));
        assertEquals("4000", JSON.parseObject(report.fields.get("error_msg")).getString("error_code"));
        assertTrue(ShadowToast.showedToast("支付宝支付失败"));
        assertFalse(AppHost.server().state().user(userId).vip());
    }

    /** The web channel's order opens its page in the web screen; the page's Alipay link is paid by the app's Alipay (unpaid, reported). */
    @Test
    public void aWebPaymentOpensTheOrderPageWhoseLinkPays() throws Exception {
        Dialog dialog = openDialog("13900009506");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // Row 2 is the web channel. Its order request can take a while, so the WebActivity is
        // awaited for up to 10000 ms.
        tapChannel(dialog, 2);
        Activity web = AppHost.start(AppHost.nextStarted(10000));
        AppHost.idle(500);
        assertTrue(web instanceof WebActivity);
        WebView view = web.findViewById(R.id.cwebview_main);
        String page = shadowOf(view).getLastLoadedUrl();
        assertTrue(page.contains("/m/payments/result?order_no="));

        // The shadow WebView records only the last URL it loaded, so the order number is read from
        // that URL's order_no parameter.
        String orderNo = android.net.Uri.parse(page).getQueryParameter("order_no");
        // Following the page's Alipay link is done by passing the payments/show URL with
        // payment_type=alipay to the client's shouldOverrideUrlLoading. A return of true means the
        // app handled the URL itself instead of loading it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                AppHost.server().baseUrl() + "/api/payments/show?order_no=" + orderNo + "&payment_type=alipay"));
        waitForAlipayReport(userId);
        // The report for this attempt names the same order number as payment_id.
        assertTrue(AppHost.server().state().reports.stream().anyMatch(r -> r.userId == userId && orderNo.equals(r.fields.get("payment_id"))));
        assertFalse(AppHost.server().state().orders.get(orderNo).paid);
    }

    /** A "normal_web" offer shows the notice dialog instead; its button opens the VIP page in the web screen. */
    @Test
    public void aWebOfferOpensTheVipPage() throws Exception {
        // rechargeType lives on the server object, so it is set back to app_popup in finally. This
        // way a failed assertion cannot leave the web offer in place.
        AppHost.server().rechargeType = "normal_web";
        try {
            Dialog dialog = openDialog("13900009505");
            assertTrue(dialog instanceof WebRechargeDialog);
            AppHost.tap(dialog.findViewById(R.id.tv_recharge));
            Activity web = AppHost.start(AppHost.nextStarted(3000));
            AppHost.idle(500);
            assertTrue(web instanceof WebActivity);
            assertTrue(shadowOf((WebView) web.findViewById(R.id.cwebview_main)).getLastLoadedUrl().contains("/m/products/vip"));
        } finally {
            AppHost.server().rechargeType = "app_popup";
        }
    }

    /** Taps the recharge dialog's payment channel in that row. */
    private static void tapChannel(Dialog dialog, int row) {
        // Scrolls the row into view and allows 200 ms for layout, because findViewByPosition
        // returns views only for attached rows. An off-screen row would give null and make the tap
        // fail.
        RecyclerView channels = dialog.findViewById(R.id.rv_payment_channel);
        channels.scrollToPosition(row);
        AppHost.idle(200);
        AppHost.tap(channels.getLayoutManager().findViewByPosition(row));
    }

    /** The user's Alipay payment report, once the stand-in has it. */
    private static State.Report waitForAlipayReport(int userId) {
        // Checks up to 100 times, idling 100 ms before each check, so it waits about 10 s at most.
        // Each check holds the state's lock because the server adds reports while the app runs. If
        // no report arrives, sent.get() throws NoSuchElementException and the test fails.
        java.util.Optional<State.Report> sent = java.util.Optional.empty();
        for (int i = 0; i < 100 && !sent.isPresent(); i++) {
            AppHost.idle(100);
            synchronized (AppHost.server().state()) {
                sent = AppHost.server().state().reports.stream().filter(r -> r.userId == userId && "alipay_sdk".equals(r.fields.get("payment_type"))).findFirst();
            }
        }
        // After a hit, idles another 300 ms so the app finishes handling the payment result before
        // the caller asserts.
        AppHost.idle(300);
        return sent.get();
    }

    /** A WeChat package (without WeChat's signature), login, the profile tab's first menu: the recharge dialog. */
    private static Dialog openDialog(String mobile) throws Exception {
        // The package is installed before login, so it is already present for everything the
        // session does.
        installWeChat();
        Activity main = AppHost.login(mobile);
        // Child 3 of the bottom tab layout is the profile tab. Its first menu row opens the
        // recharge dialog, which is returned as the latest dialog shown.
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(3));
        AppHost.idle(1500);
        RecyclerView menus = main.findViewById(R.id.rv_menus);
        AppHost.tap(menus.getLayoutManager().findViewByPosition(0));
        return ShadowDialog.getLatestDialog();
    }

    /** A WeChat package without WeChat's signature: the app sees WeChat, the SDK refuses to send to it. */
    public static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature given is not WeChat's. The package manager lists com.tencent.mm as
        // installed, but the SDK's signature check for it does not pass.
        weChat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The intent WeChat sends back to an app's callback activity: the response's own bundle, signed with the SDK's checksum. */
    public static Intent fromWeChat(Class<?> activity, BaseResp resp) {
        Bundle extras = new Bundle();
        // The response writes its own fields into the bundle, so the callback activity can rebuild
        // a response of the same type.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // The other extras give the header WeChat sends: token key, content, SDK version, sender
        // package and command type. The checksum comes from the SDK call over the same content,
        // version and package placed in the extras.
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", resp.getType());
    }
}
