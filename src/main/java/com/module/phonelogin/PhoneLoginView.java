/*
 * Callbacks the phone-login presenter uses to report code and login results.
 */
package com.module.phonelogin;

import com.app.model.protocol.bean.User;
import com.app.result.BaseView;

public interface PhoneLoginView extends BaseView {
    void onLoginSuccess(User user);

    void onCodeSent();

    void onCodeFailed();
}
