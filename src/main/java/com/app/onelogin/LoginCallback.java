/*
 * Receives one-tap login outcomes; token-invalid handling defaults to doing nothing.
 */
package com.app.onelogin;

public interface LoginCallback {
    void onCancel();
    void onLoginSuccess(String gyuid, String token);

    void onError(String message);

    default void onTokenInvalid() {

    }
}
