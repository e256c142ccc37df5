/*
 * Hosts two tabbed fragments in one container and labels each tab with a count that its fragment
 * reports back. Each fragment is created and added the first time its tab is chosen and is
 * afterwards only hidden and shown, so both keep their state. The widget passes itself as their
 * callback, and onCountChanged rewrites the matching tab's text.
 */
package com.module.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.dordabex.message.R;
import com.module.message.chat2.ChatFragment;
import com.module.message.coupon.CouponFragment;

/**
 * 消息中心: "系统通知"(ChatFragment) 和 "优惠券"(CouponFragment) 两个页签, 页签上显示数量
 */
public class MessageNotificationWidget extends BaseWidget implements TabCountListener {
    private TextView systemTab;
    private TextView couponTab;
    private ChatFragment chatFragment;
    private CouponFragment couponFragment;

    public MessageNotificationWidget(Context context) {
        super(context);
    }

    public MessageNotificationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageNotificationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_message_notification);
        systemTab = (TextView) findViewById(R.id.tv_tab_system);
        couponTab = (TextView) findViewById(R.id.tv_tab_coupon);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The system tab is chosen first, which also adds ChatFragment.
        switchTab(R.id.tv_tab_system);
    }

    @Override
    protected void addViewAction() {
        systemTab.setOnClickListener(tabClickListener);
        couponTab.setOnClickListener(tabClickListener);
    }

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switchTab(v.getId());
        }
    };

    /**
     * 首次切换时添加页面, 之后只显示/隐藏, 各页签保持自己的状态
     */
    private void switchTab(int tabId) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Both are hidden first because either may be visible; a fragment that is still null, not
        // yet created, is skipped.
        hide(transaction, chatFragment);
        hide(transaction, couponFragment);
        // Any id other than the coupon tab selects the system tab.
        if (tabId == R.id.tv_tab_coupon) {
            if (couponFragment == null) {
                couponFragment = new CouponFragment();
                // Lets this fragment's counts reach onCountChanged.
                couponFragment.setCallback(this);
                transaction.add(R.id.fl_message_container, couponFragment);
            } else {
                transaction.show(couponFragment);
            }
        } else {
            if (chatFragment == null) {
                chatFragment = new ChatFragment();
                chatFragment.setCallback(this);
                transaction.add(R.id.fl_message_container, chatFragment);
            } else {
                transaction.show(chatFragment);
            }
        }
        // commit applies the changes later on the main thread, while the tab selection below
        // updates at once.
        transaction.commit();
        systemTab.setSelected(tabId != R.id.tv_tab_coupon);
        couponTab.setSelected(tabId == R.id.tv_tab_coupon);
    }

    private void hide(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    @Override
    public void onCountChanged(String type, int count) {
        // Only the exact type coupon updates the coupon tab; any other type, null included,
        // updates the system tab. A count of 0 or less shows the plain label, so 3 gives the count
        // form and 0 gives the bare name.
        if ("coupon".equals(type)) {
            couponTab.setText(count > 0 ? getString(R.string.message_tab_coupon_count, count) : getString(R.string.message_tab_coupon));
        } else {
            systemTab.setText(count > 0 ? getString(R.string.message_tab_system_count, count) : getString(R.string.message_tab_system));
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // 数据由两个页签各自的 presenter 请求
        return null;
    }
}
