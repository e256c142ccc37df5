/*
 * Backs the add-by-phone widget with four server calls: search for a user by phone, send a follow
 * request, send an SMS invite for an unregistered number, and load the "share" recharge data. It
 * holds two pieces of state supplied by the widget: the picked contact, whose name goes with each
 * follow request, and the recharge, whose absence tells the widget to call loadRecharge first.
 * loadRecharge caches its result under "recharge" and then hands the deferred action back to the
 * view's runAction.
 */
package com.dordabex.auth.addfriend.phoneadd;

import android.text.TextUtils;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Contact;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;

public class AuthPhoneAddPresenter extends BaseProtocolPresenter {

    private AuthPhoneAddView view;
    private UserController userController;
    /**
     * Null until setRecharge supplies a cached value or loadRecharge succeeds.
     */
    private Recharge recharge;
    private Contact selectedContact;


    public AuthPhoneAddPresenter(AuthPhoneAddView view) {
        this.view = view;
        userController = Controllers.user();
    }

    /**
     * Returns before showing progress when checkLoggedIn fails or user is null.
     */
    public void sendFriendRequest(User user) {
        if (!checkLoggedIn()) {
            return;
        }
        if (user == null) {
            return;
        }
        view.showProgress();
        // The contact name is empty when no contact was picked, so a typed-in number sends an
        // empty name.
        userController.followFriend(String.valueOf(user.getId()), getContactName(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onSendResult((BaseProtocol) object);
            }

            public void onSendResult(BaseProtocol p) {
                view.requestDataFinish();
                if (checkProtocol(p, true)) {
                    // Runs whenever checkProtocol accepts the response, without checking
                    // isSuccess, so the operation view is marked as sent after any accepted reply.
                    view.showToast(p.getError_reason());
                    view.showRequestSent();
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Asks the server to send an SMS invite to the number; unlike the other calls this one shows
     * no progress, and an empty number only toasts.
     */
    public void checkPhoneNumber(String phone){
        if (TextUtils.isEmpty(phone)){
            view.showToast("手机号码异常");
            return;
        }
        userController.sendFriendSms(phone,new RequestDataCallback(this){
            @Override
            public void dataCallback(Object object) {
                onCheckResult((BaseProtocol)object);
            }

            public void onCheckResult(BaseProtocol p){
                if (checkProtocol(p,true)){
                    if (p.isSuccess()){

                    }
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    public void setSelectedContact(Contact selectedContact) {
        this.selectedContact = selectedContact;
    }

    public String getContactName(){
        if (selectedContact == null){
            return "";
        }
        return selectedContact.getName();
    }


    /**
     * Does no checks of its own; the widget calls this only with exactly 11 characters.
     */
    public void searchUserByPhone(String phone) {
        view.showProgress();
        userController.searchUser(phone, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onSearchResult((User) object);
            }

            public void onSearchResult(User p) {
                view.requestDataFinish();
                if (checkProtocol(p, true)) {
                    if (p.isSuccess()) {
                        view.showUser(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    /**
     * The action is not sent to the server, which always receives "share"; it is carried back to
     * runAction only after a successful load, so a failed load runs nothing.
     */
    public void loadRecharge(final String action) {
        view.showProgress();
        userController.recharge("share", new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                onRechargeResult((BaseProtocol) object);
            }

            public void onRechargeResult(BaseProtocol p) {
                view.requestDataFinish();
                if (checkProtocol(p, true)) {
                    if (p.isSuccess()) {
                        recharge = p.getRecharge();
                        // The cache lets the widget's onAfterCreate restore this value later
                        // without another request.
                        getController().putCache("recharge", recharge);
                        view.runAction(action);
                    }
                }
            }
        });
    }

    public Recharge getRecharge() {
        return recharge;
    }
}
