/*
 * Loads the profile, its coupons and the menu list for the person screen, and keeps them in lists
 * that both adapters read by reference. Results are pushed to the PersonView through showUser and
 * refreshMenus. Avatar and nickname changes put one field into a shared parameter map and send it
 * through submitProfileUpdate. Avatar uploads run on a background thread, because the file upload
 * returns its URL directly.
 */
package com.dordabex.person;

import android.text.TextUtils;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenuListP;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.Coupon;
import com.app.model.protocol.bean.User;
import com.app.result.BaseView;
import com.app.presenter.BaseProtocolPresenter;
import com.app.util.MLog;
import com.module.person.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PersonPresenter extends BaseProtocolPresenter {

    private User user;
    private PersonView view;
    private AppMenuListP menuListData;
    private List<AppMenu> menus;
    private List<Coupon> coupons;

    private UserController dataController;

    /**
     * Shared by both update paths and cleared before each use, so every request carries exactly
     * one field.
     */
    private Hashtable<String, String> requestParams = new Hashtable<>();

    public PersonPresenter(PersonView view) {
        this.view = view;
        // Starting with empty lists lets the adapters count and bind before any load finishes.
        menus = new ArrayList<>();
        coupons = new ArrayList<>();
        dataController = Controllers.user();
    }

    @Override
    public BaseView getView() {
        return view;
    }


    public void loadUserInfo() {
        // A logged-out user gets showUser(null) and no request is made.
        if (!isLoggedIn()) {
            view.showUser(null);
            return;
        }
        view.showProgress();
        dataController.getProfile(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkProtocol(user, false)) {
                    if (user.isSuccess()) {
                        // Coupons are replaced only when the response carries a non-null list.
                        // Otherwise the previous list stays. requestDataFinish runs whatever the
                        // checks decide.
                        PersonPresenter.this.user = user;
                        if (PersonPresenter.this.user.getCoupons() != null) {
                            coupons = PersonPresenter.this.user.getCoupons();
                        }
                        view.showUser(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    public void uploadAvatar(final String path) {
        view.showProgress(R.string.loading, false, true);
        // uploadFile returns the remote URL directly, so it runs on a new thread. An empty URL is
        // only logged and is still submitted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String avatarUrl = Controllers.config()
                        .uploadFile(path, "user");
                if (TextUtils.isEmpty(avatarUrl)) {
                    MLog.i("tomas", "阿里云上传失败");
                }
                requestParams.clear();
                requestParams.put("avatar_oss_url", avatarUrl);
                submitProfileUpdate();
            }
        }).start();
    }


    public void updateNickname(String nickname) {
        requestParams.clear();
        requestParams.put("nickname", nickname);
        submitProfileUpdate();
    }

    /**
     * Sends whatever requestParams currently holds, so callers fill the map first.
     */
    public void submitProfileUpdate() {
        dataController.updateUser(requestParams, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                view.requestDataFinish();
                if (checkProtocol(result, false)) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }


    /**
     * 加载菜单
     */
    public void loadMenus() {
        Controllers.config().getMenus(new RequestDataCallback<AppMenuListP>() {
            @Override
            public void dataCallback(AppMenuListP appMenuListP) {
                if (checkProtocol(appMenuListP, true) && appMenuListP.isSuccess()) {
                    // menuListData is kept for the recharge dialog. The menu list is cleared and
                    // refilled in place, so MenuAdapter's reference stays valid.
                    menuListData = appMenuListP;
                    menus.clear();
                    if (appMenuListP != null) {
                        menus.addAll(appMenuListP.getProfile_menus());
                    }
                    view.refreshMenus();
                }
            }
        });
    }

    public Coupon getCoupon(int position) {
        // With 3 coupons, positions 0 to 2 return an item, while 3 or -1 return null.
        if (coupons != null && coupons.size() > position && position >= 0) {
            return coupons.get(position);
        }
        return null;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public AppMenuListP getMenuListData() {
        return menuListData;
    }

    public AppMenu getMenu(int position) {
        // Unlike getCoupon, there is no bounds check here.
        return menus.get(position);
    }


    public List<AppMenu> getMenus() {
        return menus;
    }
}
