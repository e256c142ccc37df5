/*
 * Turns the add-friend screen's actions into user-controller requests and reports results back
 * through AddFriendView. Each request shows progress first and clears it with requestDataFinish as
 * soon as the callback arrives, before any protocol check. The presenter also holds two pieces of
 * state: the picked contact, whose name is sent with follow requests, and the last Recharge, which
 * fetchRecharge also stores in the controller cache under "recharge".
 */
package com.brivono.addfriend;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Contact;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class AddFriendPresenter extends BaseProtocolPresenter {

    private AddFriendView view;
    private UserController dataController;

    private Recharge recharge;
    private Contact contact;

    public AddFriendPresenter(AddFriendView view) {
        this.view = view;
        this.dataController = Controllers.user();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Returns before showing progress when the login check fails or user is null, so no spinner is
     * left open. On success it shows the server's error_reason text as a toast, then tells the
     * view that the request was sent.
     */
    public void addFriend(User user) {
        if (!checkLoggedIn()) {
            return;
        }
        if (user == null) {
            return;
        }
        view.showProgress();
        dataController.followFriend(String.valueOf(user.getId()), getContactName(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                view.requestDataFinish();
                if (!checkProtocol(object, true)) {
                    return;
                }
                view.showToast(object.getError_reason());
                view.showRequestSent();
            }
        });
    }

    /**
     * The view only hears about the user when the protocol check passes and getError() is 0.
     * Otherwise progress is cleared and nothing else happens.
     */
    public void searchUser(String phone) {
        view.showProgress();
        dataController.searchUser(phone, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                view.requestDataFinish();
                if (!checkProtocol(object, true)) {
                    return;
                }
                if (object.getError() == 0) {
                    view.onUserFound(object);
                }
            }
        });
    }

    /**
     * The request always asks for "share". The type is never sent; it is carried into
     * handleAddType so the view can resume the action that needed the recharge data. A failed
     * check or an unsuccessful response leaves the field unchanged.
     */
    public void fetchRecharge(final String type) {
        view.showProgress();
        dataController.recharge("share", new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol object) {
                view.requestDataFinish();
                if (!checkProtocol(object, true)) {
                    return;
                }
                if (!object.isSuccess()) {
                    return;
                }
                recharge = object.getRecharge();
                getController().putCache("recharge", recharge);
                view.handleAddType(type);
            }
        });
    }

    public Recharge getRecharge() {
        return recharge;
    }

    /**
     * Yields an empty string rather than null when no contact was picked.
     */
    public String getContactName() {
        if (contact == null) {
            return "";
        }
        return contact.getName();
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
