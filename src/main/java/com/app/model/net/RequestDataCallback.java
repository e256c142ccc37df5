/*
 * Base callback for network requests, which subclasses extend by overriding dataCallback(T). The
 * dataCallback overloads chain from the three-argument form down to the one-argument form, which
 * does nothing by default. An optional presenter is held weakly and registered through
 * addCallback, and setCall keeps a weak handle so cancel() can stop the request. onRetry shows a
 * failure or timeout toast on the current CoreActivity, but only when retry notice is enabled and
 * the callback is not marked for sub-thread delivery.
 */
package com.app.model.net;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.Util;

import java.lang.ref.WeakReference;

import okhttp3.Call;

public class RequestDataCallback<T> {
    /**
     * When true, onRetry returns at once and shows no toast.
     */
    private boolean isBackOnSubThread = false;//回调是否在子线程中
    private boolean needNotifyRetry = false;//是否需要显示重试
    /**
     * Starts at -1 and is only stored and returned here.
     */
    private int requestTryTimes = -1;
    /**
     * Once set to true it stays true for the life of this callback, because onRetry writes it only
     * when its argument is true.
     */
    private boolean hostHasChanged = false;//标记本次请求的域名是否有变化 默认没有
    private WeakReference<BasePresenter> presenterWeakReference = null;
    private WeakReference<Call> callWeakReference = null;//记录当前的请求以便取消 弱引用防止泄露

    public RequestDataCallback() {
    }

    /**
     * Registers itself with the presenter via addCallback. With a null presenter nothing is
     * registered and getBindPresenter returns null.
     */
    public RequestDataCallback(BasePresenter presenter) {
        super();
        if (presenter != null) {
            this.presenterWeakReference = new WeakReference<>(presenter);
            presenter.addCallback(this);
        }
    }



    /**
     * Sets no presenter and leaves needNotifyRetry false, so onRetry never shows a toast for this
     * instance.
     */
    public RequestDataCallback(boolean isBackOnSubThread) {
        this.isBackOnSubThread = isBackOnSubThread;
    }
    public RequestDataCallback(boolean isBackOnSubThread, boolean needNotifyRetry ,BasePresenter presenter) {
        this.isBackOnSubThread = isBackOnSubThread;
        this.needNotifyRetry = needNotifyRetry;
        if (presenter != null) {
            this.presenterWeakReference = new WeakReference<>(presenter);
            presenter.addCallback(this);
        }
    }
    @Deprecated
    public RequestDataCallback(boolean isBackOnSubThread, boolean needNotifyRetry) {
        this(isBackOnSubThread,needNotifyRetry,null);
    }

    public boolean isBackOnSubThread() {
        return isBackOnSubThread;
    }

    /**
     * 内部请求重试
     * @param hostHasChanged 请求ip域名有变化 则 hostHasChanged =true
     * @param url
     */
    public void onRetry(boolean hostHasChanged, String url) {
        // The sub-thread check comes first, so a sub-thread callback never records hostHasChanged
        // either.
        if (isBackOnSubThread) return;
        if (!needNotifyRetry) return;
        //记录域名变化，之后的重试仍按域名变化提示
        if (hostHasChanged) {
            this.hostHasChanged = hostHasChanged;
        }
        // With no current activity the method returns after hostHasChanged has already been
        // recorded, so later retries still use the failure text.
        CoreActivity coreActivity = RuntimeData.getInstance().getCurrentCoreActivity();
        if(coreActivity == null) return;
        // Example: a first retry with hostHasChanged true shows the failure text, and a later
        // retry with false still shows it. In debug builds a code suffix is appended to the
        // message.
        if (this.hostHasChanged) {
            if (MLog.debug) {
                coreActivity.showToast(Util.getResString(R.string.error_request_fail)+" code:10004");
            } else {
                coreActivity.showToast(Util.getResString(R.string.error_request_fail));
            }
        } else {
            if (MLog.debug) {
                coreActivity.showToast(Util.getResString(R.string.error_request_timeout)+" code:10002");
            } else {
                coreActivity.showToast(Util.getResString(R.string.error_request_timeout));
            }
        }
    }

    /**
     * Drops the code and forwards only the result to dataCallback(T).
     */
    public void dataCallback(int code, T result) {
        dataCallback(result);
    }

    /**
     * The raw bytes are not forwarded; a subclass must override this overload to use them.
     */
    public void dataCallback(int code, T result, byte[] data) {
        dataCallback(code, result);
    }

    public int getRequestTryTimes() {
        return requestTryTimes;
    }

    public void setRequestTryTimes(int requestTryTimes) {
        this.requestTryTimes = requestTryTimes;
    }

    public boolean isNeedNotifyRetry() {
        return needNotifyRetry;
    }

    /**
     * Returns null when no presenter was bound or the presenter has already been garbage
     * collected.
     */
    public BasePresenter getBindPresenter() {
        return presenterWeakReference != null ? presenterWeakReference.get() : null;
    }

    /**
     * 设置当前的请求，以便取消。
     * @param call
     */
    public void setCall(Call call) {
        // Passing null clears the handle, so a later cancel() does nothing.
        if (call == null) {
            callWeakReference = null;
        } else {
            callWeakReference = new WeakReference<Call>(call);
        }
    }

    /**
     * 取消当前的请求
     */
    public void cancel() {
        // Does nothing if no call was set or the call has been collected. Otherwise it logs the
        // request URL and then cancels.
        if (callWeakReference != null) {
            Call call = callWeakReference.get();
            if (call != null) {
                MLog.i("requestDataCallback", "cancel:"+call.request().url().url().toString());
                call.cancel();
            }
        }
    }

    /**
     * Default no-op that ends the dataCallback chain; subclasses override it to receive results.
     */
    public void dataCallback(T result) {

    }
}
