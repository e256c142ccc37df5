/*
 * Profile tab screen that shows the user's avatar, phone, nickname and VIP status, plus a vertical
 * menu list and a horizontal coupon strip. Both adapters share the lazily created PersonPresenter,
 * which loads data and calls back into showUser and refreshMenus. Data is reloaded on resume when
 * the "mine" tab is selected, and whenever the fragment becomes visible. Coupon countdowns are
 * cancelled on pause or hide. An EventBus subscription re-applies the guest view on a
 * login-related event. Avatar picks and nickname edits update the screen at once, then go to the
 * presenter for upload.
 */
package com.dordabex.person;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.dialog.InputDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.StatusBarHelper;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.person.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class PersonFragment extends BaseFragment implements PersonView {

    private PersonPresenter presenter;
    private ImagePresenter imageLoader;
    private AnsenImageView avatarView;
    private TextView vipButton;
    private RecyclerView menuView;
    private RecyclerView voucherView;
    private MenuAdapter menuAdapter;
    private CouponAdapter couponAdapter;
    private FrameLayout rootView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_person);
        super.onCreateContent(savedInstanceState);
        // This registration is paired with the unregister in onDestroy. Without it,
        // onEventMainThread never receives events.
        EventBus.getDefault().register(this);
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        vipButton = (TextView) findViewById(R.id.tv_open_vip);
        menuView = (RecyclerView) findViewById(R.id.rv_menus);
        rootView = (FrameLayout) findViewById(R.id.root);
        voucherView = (RecyclerView) findViewById(R.id.rv_voucher);
    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        activity.registerActivityResult(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Relies on getPresenter having already created the presenter, so both adapters read the
        // same menu and coupon lists.
        menuAdapter = new MenuAdapter(presenter);
        menuView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        menuView.setAdapter(menuAdapter);

        couponAdapter = new CouponAdapter(presenter);
        // Coupons scroll horizontally, while the menu list is vertical.
        voucherView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        voucherView.setAdapter(couponAdapter);
        showGuestIfLoggedOut();
    }

    private void showGuestIfLoggedOut() {
        // Logged-in users keep their views until loadUserInfo delivers data through showUser.
        if (!presenter.isLoggedIn()) {
            showGuestInfo();
        }
    }

    /**
     * 未登录时显示的默认资料。
     */
    public void showGuestInfo() {
        setText(R.id.tv_phone, "登录探索「黑科技」");
        setText(R.id.tv_nickname, "立即登录");
        imageLoader.loadResource(R.mipmap.icon_default_avatar, avatarView);
        setText(R.id.tv_vip_status, R.string.vip_no_open);
        setText(R.id.tv_vip_duration, "解锁使用更多黑科技功能");
        // An unselected button marks the non-VIP state, matching showUser, which selects it for
        // VIP users.
        vipButton.setSelected(false);
    }

    @Override
    protected void addViewAction() {
        // All five views share one listener that branches on the view id.
        setViewClickListener(R.id.tv_phone, clickListener);
        setViewClickListener(R.id.tv_nickname, clickListener);
        setViewClickListener(R.id.iv_avatar, clickListener);
        setViewClickListener(R.id.tv_open_vip, clickListener);
        setViewClickListener(R.id.iv_setting, clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data reloads here only when checkMainSelectTab reports the "mine" tab. Otherwise the
        // fragment waits until it becomes visible.
        if (checkMainSelectTab("mine")) {
            presenter.loadMenus();
            presenter.loadUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (couponAdapter != null) {
            // Countdowns restart after the next load, because showUser calls notifyDataSetChanged
            // and convert creates new timers.
            couponAdapter.cancelAllTimers();
        }
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        StatusBarHelper.setStatusBarColor(activity, Color.TRANSPARENT, true);
        StatusBarHelper.setStatusBarTextMode(getActivity(), false);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Becoming visible switches the status bar to transparent and reloads both user and menus.
        // Hiding restores a white status bar and stops the coupon timers.
        if (isVisible) {
            StatusBarHelper.setStatusBarColor(activity, Color.TRANSPARENT, true);
            StatusBarHelper.setStatusBarTextMode(getActivity(), false);
            presenter.loadUserInfo();
            presenter.loadMenus();
        } else {
            StatusBarHelper.setStatusBarColor(activity, Color.WHITE, false);
            StatusBarHelper.setStatusBarTextMode(getActivity(), true);
            if (couponAdapter != null) {
                couponAdapter.cancelAllTimers();
            }
        }
    }

    @Override
    public void showUser(User user) {
        // The presenter passes null when the user is logged out, so only the coupon strip is
        // hidden.
        if (user == null) {
            setVisibility(voucherView, View.GONE);
            return;
        }
        imageLoader.loadImageWithPlaceholder(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
        setText(R.id.tv_phone, user.getMobile());
        setText(R.id.tv_nickname, TextUtils.isEmpty(user.getNickname()) ? "点击昵称可设置自定义昵称" : user.getNickname());
        setText(R.id.tv_vip_status, user.isVip() ? R.string.vip_already_open : R.string.vip_no_open);
        setText(R.id.tv_vip_duration, user.getVip_expired_at_text());
        vipButton.setSelected(user.isVip());
        // The strip is shown whenever the coupon list is non-null, even if it is empty. The
        // background turns white for a null or empty list and light blue otherwise.
        setVisibility(voucherView, presenter.getCoupons() != null);
        if (rootView != null) {
            rootView.setBackgroundColor(Color.parseColor(presenter.getCoupons() == null || presenter.getCoupons().isEmpty() ? "#ffffff" : "#F7FAFF"));
        }
        if (couponAdapter != null) {
            // Rebinding every coupon row restarts the countdowns that were cancelled on pause or
            // hide.
            couponAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void refreshMenus() {
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // Phone, nickname and avatar all open the personal info page. The VIP button and
            // settings first require checkLoggedIn to pass.
            if (v.getId() == R.id.tv_phone || v.getId() == R.id.tv_nickname) {
                presenter.getController().getAccountRouter().gotoPersonInfo();
            } else if (v.getId() == R.id.iv_avatar) {
                presenter.getController().getAccountRouter().gotoPersonInfo();
            } else if (v.getId() == R.id.tv_open_vip) {
                if (presenter.checkLoggedIn()) {
                    presenter.getController().getAccountRouter().openWebPage("url://m/products/vip", true);
                }
            } else if (v.getId() == R.id.iv_setting) {
                if (presenter.checkLoggedIn()) {
                    presenter.getController().getAccountRouter().gotoSetting();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 15 is handled. For each picked item the cropped path is preferred over
        // the original path. The image is shown locally, stored on the cached user, then uploaded.
        if (requestCode == 15) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia localMedia : selectList) {
                String avatarUrl = localMedia.getPath();
                if (!TextUtils.isEmpty(localMedia.getCutPath())) {
                    avatarUrl = localMedia.getCutPath();
                }
                imageLoader.loadLocalImage(avatarUrl, avatarView);
                presenter.getCurrentUser().setAvatar_url(avatarUrl);
                presenter.uploadAvatar(avatarUrl);
                MLog.i("tomas", "图片路径:" + avatarUrl);
            }
        }
    }


    /**
     * The label and cached user change before the server request, so the new nickname appears
     * immediately.
     */
    private InputDialog.InputListener nicknameCallback = new InputDialog.InputListener() {
        @Override
        public void onInput(String nickname) {
            setText(R.id.tv_nickname, nickname);
            presenter.getCurrentUser().setNickname(nickname);
            presenter.updateNickname(nickname);
        }
    };

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only the integer event 8 is acted on, and only after the presenter exists. It re-checks
        // login and shows the guest profile if logged out.
        if (event == 8
                && presenter != null) {
            showGuestIfLoggedOut();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazy creation also builds imageLoader here, so imageLoader is usable only after
        // getPresenter has run.
        if (presenter == null) {
            presenter = new PersonPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(R.mipmap.icon_default_avatar);
        }
        return presenter;
    }
}
