/*
 * Loads and updates the signed-in user's profile and the profile menu for the personal page,
 * reporting to an AuthPersonView. Every update goes through one controller with the shared
 * requestParams table, which each caller clears and refills with a single field just before
 * sending. loadMenus fills appMenus, which getAppMenu and getAppMenus expose. The two switch
 * updates hand the switch back to the view on failure so it can undo the toggle.
 */
package com.dordabex.auth.person;

import android.text.TextUtils;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenuListP;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.Coupon;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.util.MLog;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.person.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AuthPersonPresenter extends BaseProtocolPresenter {
    /**
     * Backing list exposed to the menu list; loadMenus clears and refills it in place, so
     * references taken from getAppMenus stay valid.
     */
    private List<AppMenu> appMenus;
    /**
     * Starts empty and is replaced by the user's coupons only when the profile reply carries a
     * non-null list.
     */
    private List<Coupon> coupons;
    private AuthPersonView view;
    private User user;
    private UserController controller18;
    private AppMenuListP appMenuList;
    /**
     * Shared by every update request. Because each caller clears it first, only the one field put
     * last is sent, and uploadAvatar writes it from a background thread.
     */
    private Hashtable<String, String> requestParams = new Hashtable<String, String>();

    public AuthPersonPresenter(AuthPersonView view) {
        this.view = view;
        appMenus = new ArrayList<>();
        coupons = new ArrayList<>();
        controller18 = Controllers.user();
    }

    /**
     * Logged-out users get showUser(null) and no request is made. This callback, unlike the
     * others, is built without this, and it calls requestDataFinish whether or not the reply
     * passed checkProtocol.
     */
    public void loadUser() {
        if (!isLoggedIn()) {
            view.showUser(null);
            return;
        }
        RequestDataCallback dataCallback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onUserResult((User) object);
            }

            public void onUserResult(User user) {
                if (checkProtocol(user, false)){
                    if (user.isSuccess()) {
                        AuthPersonPresenter.this.user = user;
                        if (AuthPersonPresenter.this.user.getCoupons() != null)
                            AuthPersonPresenter.this.coupons = AuthPersonPresenter.this.user.getCoupons();
                        view.showUser(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        };
        controller18.getProfile(dataCallback);
    }

    /**
     * Runs the file upload off the main thread, then sends the returned URL as avatar_oss_url; an
     * empty result is only logged, and the update is still sent.
     */
    public void uploadAvatar(final String picPath) {
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uploadUrl = Controllers.config().uploadFile(picPath, "user");
                if (TextUtils.isEmpty(uploadUrl)) {
                    MLog.i("marlo", "阿里云上传失败");
                }
                requestParams.clear();
                requestParams.put("avatar_oss_url", uploadUrl);
                updateUser();
            }
        }).start();
    }

    public void updateNickname(String newNickName) {
        requestParams.clear();
        requestParams.put("nickname", newNickName);
        updateUser();
    }

    /**
     * Sends whatever requestParams holds at call time. A reply that passes checkProtocol is
     * toasted with its reason text whether it succeeded or not, and requestDataFinish closes the
     * progress that uploadAvatar opened.
     */
    public void updateUser() {
        RequestDataCallback dataCallback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onUserResult((User) object);
            }
            public void onUserResult(User user) {
                view.requestDataFinish();
                if (checkProtocol(user, false)) {
                    view.showToast(user.getError_reason());
                }
            }
        };
        controller18.updateUser(requestParams, dataCallback);
    }

    public void loadMenus() {
        Controllers.config().getMenus(new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                onMenusResult((AppMenuListP) object);
            }
            public void onMenusResult(AppMenuListP appMenuListP) {
                view.hideLoading();
                if (checkProtocol(appMenuListP, true)) {
                    // The whole reply is kept for getAppMenuList, and appMenus takes its profile
                    // menus before the view redraws.
                    if (appMenuListP.isSuccess()) {
                        AuthPersonPresenter.this.appMenuList = appMenuListP;
                        appMenus.clear();
                        if (appMenuListP != null)
                            appMenus.addAll(appMenuListP.getProfile_menus());
                        view.refreshMenu();
                    }
                }
            }
        });

    }

    /**
     * Sends share_location as 1 or 0. On success only the cached current user changes; on a failed
     * or rejected reply, the switch and the requested state go back to the view, which reverts the
     * switch.
     */
    public void updateShareLocation(final SwitchButton switchButton, final boolean isChecked) {
        requestParams.clear();
        requestParams.put("share_location", isChecked ? "1" : "0");
        controller18.updateUser(requestParams, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                onUserResult((User) object);
            }
            public void onUserResult(User user) {
                if (checkProtocol(user, true)) {
                    if (user.isSuccess()) {
                        getCurrentUser().setShare_location(isChecked ? 1 : 0);
                    } else {
                        view.setSwitchChecked(switchButton, isChecked);
                        view.showToast(user.getError_reason());
                    }
                } else {
                    view.setSwitchChecked(switchButton, isChecked);
                }
            }
        });
    }
    /**
     * Same flow as updateShareLocation for notify_status, except that the cached user stores the
     * boolean itself rather than 1 or 0.
     */
    public void updateNotifyStatus(final SwitchButton switchButton, final boolean isChecked) {
        requestParams.clear();
        requestParams.put("notify_status", isChecked ? "1" : "0");
        controller18.updateUser(requestParams, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                onUserResult((User) object);
            }
            public void onUserResult(User user) {
                if (checkProtocol(user, true)) {
                    if (user.isSuccess()) {
                        getCurrentUser().setNotify_status(isChecked);
                    } else {
                        view.setSwitchChecked(switchButton, isChecked);
                        view.showToast(user.getError_reason());
                    }
                } else {
                    view.setSwitchChecked(switchButton, isChecked);
                }
            }
        });
    }
    public AppMenuListP getAppMenuList() {
        return appMenuList;
    }
    public AppMenu getAppMenu(int position) {
        // Throws IndexOutOfBoundsException for a position outside appMenus.
        return appMenus.get(position);
    }
    public List<AppMenu> getAppMenus() {
        return appMenus;
    }
    @Override
    public BaseView getView() {
        return view;
    }
}
