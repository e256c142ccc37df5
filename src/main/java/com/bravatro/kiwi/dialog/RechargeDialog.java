/*
 * Shows a bottom sheet for buying a product: a banner pager, a three-column product grid and a
 * payment channel list, all filled from a Recharge by setRecharge. A purchase starts from the buy
 * button or from choosing a channel, and only while the agreement box is ticked. purchase hands
 * the channel id, product id and the Recharge's fee_fr to PaymentPresenter, which answers through
 * handlePayment. handlePayment either starts the channel's SDK through WXPayManager or
 * AlipayManager or opens a web page. Results come back as local broadcasts, received from
 * construction until the window detaches: success closes the sheet, while cancel only shows a
 * toast.
 */
package com.bravatro.kiwi.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.indicator.CirclePageIndicator;
import com.app.controller.Controllers;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.PaymentsP;
import com.app.pay.AlipayManager;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RechargeBanner;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.wxpay.WXPayManager;
import com.bravatro.payment2.PaymentView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.PaymentChannelAdapter;
import com.bravatro.kiwi.adapter.ProductAdapter;
import com.bravatro.kiwi.adapter.RechargeBannerPagerAdapter;
import com.bravatro.kiwi.util.WeChatUtil;
import com.bravatro.payment.PaymentPresenter;

import java.util.List;

/**
 * 处理充值
 */
public class RechargeDialog extends BaseDialog implements PaymentView {
    /**
     * Created lazily by getPresenter; dismiss calls release on it.
     */
    private PaymentPresenter presenter;
    private ImagePresenter progressPresenter;
    /**
     * Its selected state is the agreement tick: it starts selected in the constructor, and each
     * tap flips it.
     */
    private ImageView agreeCheck;
    private ViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    /**
     * moneyList shows products and channelList shows payment channels; their layout managers are
     * set in refreshView.
     */
    private RecyclerView moneyList, channelList;
    private Recharge recharge;
    /**
     * Both adapters stay null until showRechargeData finds a non-empty list, and purchase does
     * nothing while either one is null.
     */
    private ProductAdapter productAdapter;
    private PaymentChannelAdapter paymentAdapter;
    private RechargeBannerPagerAdapter bannerAdapter;
    /**
     * Registered in the constructor with LocalBroadcastManager and unregistered in
     * onDetachedFromWindow.
     */
    private PayResultReceiver resultReceiver = null;//支付结果的广播

    public RechargeDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_recharge);
        Window window = getWindow();
        // Pins the sheet to the bottom at full width, with its height following the content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        agreeCheck = (ImageView) findViewById(R.id.iv_agree);
        agreeCheck.setSelected(true);
        // tv_purchase is marked selected from the start and shares clickListener with the close
        // button and the agreement box.
        findViewById(R.id.tv_purchase).setSelected(true);
        findViewById(R.id.tv_purchase).setOnClickListener(clickListener);
        findViewById(R.id.tv_close).setOnClickListener(clickListener);
        agreeCheck.setOnClickListener(clickListener);

        bannerPager = (ViewPager) findViewById(R.id.viewpager);
        bannerIndicator = (CirclePageIndicator) findViewById(R.id.cpi);
        moneyList = (RecyclerView) findViewById(R.id.rv_money);
        channelList = (RecyclerView) findViewById(R.id.rv_payment_channel);
        //初始化广播 注册微信支付返回的web广播
        resultReceiver = new PayResultReceiver();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.com.google.web.load");
        intentFilter.addAction("action.pay.cancel");
        // Registration happens while the dialog is being built, so a broadcast can be handled even
        // before show.
        localBroadcastManager.registerReceiver(resultReceiver, intentFilter);
        setupAgreementText();
    }

    public RechargeDialog(Context context) {
        // The one-argument form uses the bottom_dialog style.
        this(context, R.style.bottom_dialog);

    }

    protected ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            // The link spans drop the underline; their colour comes from separate
            // ForegroundColorSpans.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            // Opens the agreement page through the settings controller with bCheckLogin true, the
            // same way the privacy span does.
            Controllers.settings().openWebPage("url://m/agreements/user", true);
        }
    };
    protected ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            Controllers.settings().openWebPage("url://m/agreements/privacy", true);
        }
    };

    public void setupAgreementText() {
        int green = Color.parseColor("#0073D9");
        SpannableString spannableString = new SpannableString("我已阅读且同意《用户协议》和《隐私协议》");
        // Span bounds come from the bracket characters. In this 20-character text the first 《 is
        // at index 7 and the first 》 at index 12, so the user-agreement span covers [7, 13), and
        // lastIndexOf gives [14, 20) for the privacy span. Changing the text without keeping both
        // bracket pairs moves these bounds.
        spannableString.setSpan(userAgreementSpan, spannableString.toString().indexOf("《"), spannableString.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(green), spannableString.toString().indexOf("《"), spannableString.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, spannableString.toString().lastIndexOf("《"), spannableString.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(green), spannableString.toString().lastIndexOf("《"), spannableString.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_content)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.tv_content)).setText(spannableString);
    }


    /**
     * 释放资源
     */
    @Override
    public synchronized void dismiss() {
        // Releases the presenter before the base dismiss closes the window.
        presenter.release();
        super.dismiss();
    }

    /**
     * 发起支付参数
     */
    public void purchase() {
        // Each guard returns silently: adapters missing because a list was empty, or no product or
        // channel selected.
        if (productAdapter == null) return;
        if (paymentAdapter == null) return;
        Product product = productAdapter.getSelectedProduct();
        PaymentChannel channel = paymentAdapter.getSelectedChannel();
        if (product == null) return;
        if (channel == null) return;
        // A channel whose isWeixin is true is refused with a toast when WeChatUtil reports it
        // unavailable; other channels pass this check.
        if (!WeChatUtil.isWeixinAvailable(getContext()) && channel.isWeixin()) {
            showToast(R.string.phone_isweixinavilible);
            return;
        }
        showProgress();

        // The reply arrives later in handlePayment, which reads the selected channel from the
        // adapter again rather than receiving it here.
        presenter.pay(channel.getId(), product.getId(), recharge.getFee_fr());

    }

    /**
     * 按钮点击事件监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The buy button and channel selection follow the same rule: purchase only while
            // agreeCheck is selected, otherwise show a toast.
            if (v.getId() == R.id.tv_purchase) {
                if (agreeCheck.isSelected()) {
                    purchase();
                } else {
                    showToast("请先阅读并同意相关协议");
                }
            } else if (v.getId() == R.id.tv_close) {
                dismiss();
            } else if (v.getId() == R.id.iv_agree) {
                agreeCheck.setSelected(!agreeCheck.isSelected());
            } else if (v.getId() == R.id.tv_free_experience) {
                // tv_free_experience receives this listener only in refreshView, which also sets
                // its text and visibility from the free-experience entry.
                Controllers.settings().openPage(recharge.getFree_experience().getUrl());
            }
        }
    };

    private void refreshView() {
        // Any missing list stops the whole refresh, so the layout managers and the free-experience
        // and description views stay as laid out.
        if (recharge == null) return;
        if (recharge.getBanners() == null) return;
        if (recharge.getProducts() == null) return;
        if (recharge.getPayment_channels() == null) return;
        List<RechargeBanner> bannerList = recharge.getBanners();
        if (bannerList == null) {
            bannerIndicator.setVisibility(View.INVISIBLE);
        } else {
            // One banner hides the indicator; zero or several banners show it.
            if (bannerList.size() == 1) {
                bannerIndicator.setVisibility(View.INVISIBLE);
            } else {
                bannerIndicator.setVisibility(View.VISIBLE);
            }
        }
        // Products go in a three-column grid and channels in a vertical list.
        moneyList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        channelList.setLayoutManager(new LinearLayoutManager(getContext()));
        TextView tvFreeExperience = (TextView) findViewById(R.id.tv_free_experience);
        TextView tvDescription = (TextView) findViewById(R.id.tv_description);
        if (recharge.getFree_experience() == null) {
            setViewVisibility(tvFreeExperience, View.GONE);
        } else {
            setViewVisibility(tvFreeExperience, View.VISIBLE);
            tvFreeExperience.setText(recharge.getFree_experience().getName());
        }
        // An empty or null description hides the description view.
        if (TextUtils.isEmpty(recharge.getDescription())) {
            setViewVisibility(tvDescription, View.GONE);
        } else {
            setViewVisibility(tvDescription, View.VISIBLE);
            tvDescription.setText(recharge.getDescription());
        }
        tvFreeExperience.setOnClickListener(clickListener);
    }

    /**
     * The field is stored first because refreshView and the click handler read it, while
     * showRechargeData receives the same object as an argument.
     */
    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
        refreshView();
        showRechargeData(recharge);
    }

    public void showRechargeData(Recharge recharge) {
        if (recharge == null) return;
        if (recharge.getBanners() == null) return;
        if (recharge.getProducts() == null) return;
        if (recharge.getPayment_channels() == null) return;
        bannerAdapter = new RechargeBannerPagerAdapter(getContext(), recharge.getBanners());
        bannerPager.setAdapter(bannerAdapter);
        // The pager opens on the first banner whose isIs_select is true. With flags false, true,
        // true it opens item 1; with none set it stays at its default position.
        for (int i = 0; i < recharge.getBanners().size(); i++) {
            if (recharge.getBanners().get(i).isIs_select()) {
                bannerPager.setCurrentItem(i);
                break;
            }
        }
        // Attached after the adapter and the starting item are set, so the indicator reflects
        // both.
        bannerIndicator.setViewPager(bannerPager);
        List<Product> products = recharge.getProducts();
        // An empty product list leaves productAdapter null, so purchase returns at its first
        // check.
        if (products != null && products.size() > 0) {
            productAdapter = new ProductAdapter(products);
            moneyList.setAdapter(productAdapter);
        }
        List<PaymentChannel> channels = recharge.getPayment_channels();
        if (channels != null && channels.size() > 0) {
            paymentAdapter = new PaymentChannelAdapter(channels);
            channelList.setAdapter(paymentAdapter);
            // Choosing a channel starts a purchase at once, under the same agreement check as the
            // buy button.
            paymentAdapter.setSelectionListener(new PaymentChannelAdapter.OnChannelSelectedListener() {
                @Override
                public void onChannelSelected() {
                    if (agreeCheck.isSelected()) {
                        purchase();
                    } else {
                        showToast("请先阅读并同意相关协议");
                    }
                }
            });
        }
    }

    @Override
    public void handlePayment(PaymentsP paymentsP) {
        // An empty or null url hands paymentsP to the SDK manager that matches the selected
        // channel, and a channel that is neither isWeixin nor isAlipay starts nothing. A non-empty
        // url is opened as a web page with login checking on.
        if (TextUtils.isEmpty(paymentsP.getUrl())) {
            PaymentChannel channel = paymentAdapter.getSelectedChannel();
            if (channel.isWeixin()) {
                WXPayManager.getInstance().startPayment(paymentsP);
            } else if (channel.isAlipay()) {
                AlipayManager.getInstance().startPayment(paymentsP);
            }
        } else {
            Controllers.settings().openWebPage(paymentsP.getUrl(), true);
        }
    }

    @Override
    public synchronized void show() {
        super.show();
        MLog.i("applog", "RechargeDialog show");
    }

    /**
     * 销毁时反注册广播
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.i("applog", "RechargeDialog onDetachedFromWindow");
        // This is the only place the receiver is unregistered; dismiss does not do it.
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resultReceiver);
        }
    }


    @Override
    protected BasePresenter getPresenter() {
        // Both presenters are created once, on the first call, and progressPresenter is kept; only
        // the payment presenter is returned.
        if (presenter == null) {
            presenter = new PaymentPresenter(this);
        }
        if (progressPresenter == null) {
            progressPresenter = new ImagePresenter(-1);
        }
        return presenter;
    }

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Success shows a toast and closes the dialog; cancel only shows a toast and leaves
            // the sheet open for another try.
            if (action.equals("action.com.google.web.load")) {
                MLog.i("applog", "支付成功");
                showToast(R.string.wxpay_success);
                dismiss();
            } else if (action.equals("action.pay.cancel")) {
                MLog.i("applog", "支付取消");
                showToast(R.string.wxpay_cancel);
            }
        }
    }
}
