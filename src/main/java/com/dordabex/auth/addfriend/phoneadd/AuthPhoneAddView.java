/*
 * Callbacks the phone-add presenter uses to show search results, resume deferred actions and mark
 * requests sent.
 */
package com.dordabex.auth.addfriend.phoneadd;

import com.app.result.BaseView;
import com.app.model.protocol.bean.User;

public interface AuthPhoneAddView extends BaseView {

    void showUser(User user);

    void runAction(String type);

    /**已经发送好友请求*/
    void showRequestSent();

}
