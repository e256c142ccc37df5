package com.app.util.login;

/**
 * Contract for broadcasting login state changes to registered observers.
 */
interface ILoginObservable {
    /**
     * 订阅登录状态变化
     * @param singleMessage 登录状态观察者
     */
     void subscribe(ILoginObserver singleMessage);

    /**
     * 取消订阅登录状态变化
     * @param singleMessage 登录状态观察者
     */
     void unSubscribe(ILoginObserver singleMessage);

    /**
     * 通知订阅者登录状态变化
     * @param status 登录状态
     */
     void notify(boolean status);
}
