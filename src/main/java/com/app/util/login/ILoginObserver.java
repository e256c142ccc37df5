package com.app.util.login;

/**
 * Receives the new login state on each notification.
 */
public interface ILoginObserver {
    /**
     * 登录状态变化回调
     * @param status 登录状态
     */
    void loginChanged(boolean status);
}
