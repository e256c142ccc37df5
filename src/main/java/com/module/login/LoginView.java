/*
 * Adds to BaseView the single hook that a successful third-party login calls.
 */
package com.module.login;

import com.app.result.BaseView;

public interface LoginView extends BaseView {

    void onLoginSuccess();
}
