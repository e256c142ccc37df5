/*
 * Callbacks the sign-in presenter uses to redraw rows and to ask the user to confirm a sign-in.
 */
package com.dordabex.auth.signin;

import com.app.result.BaseView;

public interface SignInView extends BaseView {
    void showLocationList(int index,boolean showEmptyUI);
    void showSignInDialog(int index);
}
