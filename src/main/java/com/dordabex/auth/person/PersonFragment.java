/*
 * Shows the personal page: avatar, nickname, VIP status and a menu list driven by
 * AuthPersonPresenter. Whenever the page becomes visible or resumes, it reloads menus and the
 * user, and showUser fills the header. The logged-out header comes from checkLoginState, which
 * runs after creation and on EventBus event 8. Clicks need a logged-in user and lead to nickname
 * input, avatar picking, the VIP page or profile editing. A picked avatar or new nickname is
 * written to the cached user and the screen before the presenter sends it.
 */
package com.dordabex.auth.person;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.auth.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述:个人中心
 */
public class PersonFragment extends BaseFragment implements AuthPersonView {
    private AuthPersonPresenter presenter;
    private ImagePresenter imageLoader;
    private AnsenImageView avatarView;
    private TextView openVipView;
    private RecyclerView menuList;
    private AuthMenuAdapter menuAdapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_person_auth);
        super.onCreateContent(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while the fragment exists.
        EventBus.getDefault().register(this);
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        openVipView = (TextView) findViewById(R.id.tv_open_vip);
        menuList = (RecyclerView) findViewById(R.id.rv_menus);
    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        activity.registerActivityResult(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        showLoading();
        // The adapter gets the presenter; refreshMenu later notifies it after loadMenus refills
        // the presenter's menu list.
        menuAdapter = new AuthMenuAdapter(presenter);
        menuList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        menuList.setAdapter(menuAdapter);
        checkLoginState();
    }
    /**
     * Only switches to the logged-out header; a logged-in header is drawn by showUser once
     * loadUser replies.
     */
    private void checkLoginState() {
        if (!presenter.isLoggedIn()) {
            showLoggedOutState();
        }
    }
    public void showLoggedOutState() {
        setText(R.id.tv_nickname, "立即登录");
        imageLoader.loadResource(R.mipmap.icon_default_avatar, avatarView);
        setVisibility(R.id.rl_vip, false);
    }
    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_nickname, clickListener);
        setViewClickListener(R.id.iv_avatar, clickListener);
        setViewClickListener(R.id.iv_edit_info, clickListener);
        setViewClickListener(R.id.acl_vip_container, clickListener);
    }
    /**
     * When visible, reloads menus and the user and tints the status bar purple; when hidden, the
     * bar turns white. onResume repeats the same two loads.
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            presenter.loadMenus();
            presenter.loadUser();
            StatusBarHelper.setStatusBarColor(getActivity(), Color.parseColor("#6335FE"), false);
        } else {
            StatusBarHelper.setStatusBarColor(getActivity(), Color.parseColor("#ffffff"), false);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        presenter.loadMenus();
        presenter.loadUser();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        StatusBarHelper.setStatusBarColor(getActivity(), Color.parseColor("#ffffff"), false);
    }
    @Override
    public void showUser(User user) {
        // null comes from loadUser when logged out; the header is then left as showLoggedOutState
        // set it.
        if (null == user) return;
        imageLoader.loadUrl(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar_auth);
        setText(R.id.tv_nickname, user.getShowName());
        setVisibility(R.id.rl_vip, true);
        // VIP users see the expiry text line; others get the two-line upsell text, and the expiry
        // line is removed with GONE.
        if (user.isVip()) {
            setText(R.id.tv_open_vip, "已开通VIP");
            setText(R.id.tv_vip_time, user.getVip_expired_at_text());
            setVisibility(R.id.tv_vip_time, View.VISIBLE);
        } else {
            setText(R.id.tv_open_vip, "开通VIP\n解锁全部特权");
            setVisibility(R.id.tv_vip_time, View.GONE);
        }
    }
    @Override
    public void refreshMenu() {
        if (null != menuAdapter) menuAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the presenter after a failed switch update, passing the state the user asked for.
     */
    @Override
    public void setSwitchChecked(SwitchButton switchButton, boolean isChecked) {
        if (null != menuAdapter) menuAdapter.revertSwitch(switchButton, isChecked);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 15 is the request code checked for avatar picks. Each picked item is shown from the
        // local file and stored as the cached user's avatar URL before the upload, so with several
        // items the last one wins on screen.
        if (requestCode == 15) {
            for (LocalMedia media : PictureSelectUtil.getSelectResult(data)) {
                String picPath = media.getPath();
                // Uses the cropped path when it is non-empty, otherwise the original path.
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    picPath = media.getCutPath();
                }
                imageLoader.loadFile(picPath, avatarView);
                presenter.getCurrentUser().setAvatar_url(picPath);
                presenter.uploadAvatar(picPath);
                MLog.i("marlo", "图片路径:" + picPath);
            }
        }
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            // Every tracked click first needs checkLoggedIn to pass; the ids are then matched one
            // by one.
            if (!presenter.checkLoggedIn()) return;
            if (view.getId() == R.id.tv_nickname) {
                new InputDialog(getActivity(), "设置昵称", "", nicknameCallback).show();
            } else if (view.getId() == R.id.iv_avatar) {
                PictureSelectUtil.selectAvatar();
            } else if (view.getId() == R.id.acl_vip_container) {
                presenter.getController2().openWebPage("url://m/products/vip", true);
            } else if (view.getId() == R.id.iv_edit_info) {
                presenter.getController2().gotoEditInfo();
            }
        }
    };


    /**
     * Updates the label and the cached user at once, before the server replies; the reply is only
     * shown as a toast by updateUser.
     */
    private InputDialog.InputListener nicknameCallback = new InputDialog.InputListener() {
        @Override
        public void onInput(String inputInfo) {
            setText(R.id.tv_nickname, inputInfo);
            presenter.getCurrentUser().setNickname(inputInfo);
            presenter.updateNickname(inputInfo);
        }
    };

    @Subscribe
    public void onEventMainThread(Integer event) {
        // presenter is checked because checkLoginState dereferences it, and it exists only after
        // getPresenter runs.
        if (event == 8 && presenter != null) {
            checkLoginState();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public BasePresenter getPresenter() {
        // Lazy creation keeps one presenter and one image loader for the fragment's life; the
        // loader is built with icon_default_avatar.
        if (null == presenter) {
            presenter = new AuthPersonPresenter(this);
        }
        if (null == imageLoader) {
            imageLoader = new ImagePresenter(R.mipmap.icon_default_avatar);
        }
        return presenter;
    }
}
