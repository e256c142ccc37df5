package com.app.util.login;

import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class LoginStatusManager implements ILoginObservable {

    /**
     * Not synchronized; notify iterates over a snapshot, so changes made inside loginChanged
     * take effect from the next notify. Duplicate subscriptions are notified twice.
     */
    private List<ILoginObserver> loginObservers = new ArrayList<>();

    //单例初始化
    private LoginStatusManager() {}

    /**
     * Holder class gives lazy, thread-safe singleton creation on first getInstance call.
     */
    private static class LoginStatusManagerHolder {
        private static final LoginStatusManager INSTANCE = new LoginStatusManager();
    }

    public final static LoginStatusManager getInstance() {
        return LoginStatusManagerHolder.INSTANCE;
    }

    /**
     * 订阅登录状态变化
     * @param singleMessage 登录状态观察者
     */
    @Override
    public void subscribe(ILoginObserver singleMessage) {
        // A null observer throws here through getClass.
        MLog.i("LoginLog","LoginStatusManager : subscribe -->"+singleMessage.getClass().getSimpleName());
        loginObservers.add(singleMessage);
    }

    /**
     * 取消订阅登录状态变化
     * @param singleMessage 登录状态观察者
     */
    @Override
    public void unSubscribe(ILoginObserver singleMessage) {
        MLog.i("LoginLog","LoginStatusManager : unSubscribe -->"+singleMessage.getClass().getSimpleName());
        loginObservers.remove(singleMessage);
    }

    /**
     * 通知所有观察者登录状态变化
     * @param status 登录状态
     */
    @Override
    public void notify(boolean status) {
        MLog.i("LoginLog","LoginStatusManager : notify message to -->"+loginObservers.size()+"members");
        for(ILoginObserver singleMessage : new ArrayList<>(loginObservers)){
            singleMessage.loginChanged(status);
        }
    }
}
