/*
 * Base Android dialog that keeps a soft reference to its owning CoreActivity and sends progress,
 * network and toast prompts to that activity or to ToastHelper. The constructor calls getPresenter
 * once and adds a one-shot global-layout listener that calls onLayoutReady after the first layout
 * pass. show and dismiss are synchronized and share the dismissed flag. They also bind or unbind
 * the dialog with whichever CoreActivity RuntimeData reports as current. dismissSafely closes the
 * window without touching that flag. When finishOnClose is set, it also drops the activity
 * reference and schedules onDelayedDismiss on the main executor with a 500 delay.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.thread.ThreadPoolManager;
import com.app.toast.ToastHelper;
import com.app.util.Util;

import java.lang.ref.SoftReference;

public class BaseDialog extends Dialog {
    /**
     * Soft, so the dialog does not hold the activity strongly. It stays null when the context is
     * not a CoreActivity, and the progress and network helpers then do nothing.
     */
    protected SoftReference<CoreActivity> activityRef = null;
    private boolean dismissOnTouch = true;
    // 是否已经被关闭了
    private boolean dismissed = false;

    /**
     * Read only by dismissSafely, after a successful close path.
     */
    protected boolean finishOnClose = false;

    public BaseDialog(Context context, int themsId) {
        super(context, themsId);
        if (context instanceof CoreActivity) {
            activityRef = new SoftReference<CoreActivity>((CoreActivity) context);
        }
        // init presenter
        getPresenter();

        final View contentView = findViewById(android.R.id.content);
        // The listener removes itself on its first callback, so onLayoutReady runs once per dialog
        // instance.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older releases only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                onLayoutReady();
            }
        });
    }

    @Deprecated
    public void legacyInit() {

    }

    public void showToast(int messageId) {
        String message = getContext().getResources().getString(messageId);
        showToast(message);
    }

    public void showToast(String text) {
        showToastWithOffset(text, -1, -1);
    }

    /**
     * The toast uses the context held by RuntimeData, not the dialog's. Offsets of -1, -1 are
     * passed through unchanged.
     */
    protected void showToastWithOffset(String text, int xOffset, int yOffset) {
        ToastHelper.getInstance().showCustomLayout(RuntimeData.getInstance().getContext(), text, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, xOffset, yOffset);
    }

    public void netUnable() {
        // Returns early while the network is available; otherwise it delegates to the activity if
        // it is still reachable.
        if (Util.isNetworkAvailable()) {
            // 网络可用
            return;
        }
        if (activityRef == null) {
            return;
        }
        CoreActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.netUnable();
    }

    // 网络未连接的提示
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    // 加载数据结束
    public void requestDataFinish() {
        hideProgress();
    }

    public void requestDataFail(String message) {
        hideProgress();
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    // 隐藏加载提示
    public void hideProgress() {
        if (activityRef == null) {
            return;
        }
        CoreActivity activity = activityRef.get();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        activity.hideProgress();
    }

    public void showProgress() {
        showProgressMessage("", true);
    }

    public void showProgressMessage(String text, boolean cancelable) {
        if (activityRef == null) {
            return;
        }
        CoreActivity activity = activityRef.get();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        activity.showProgress(text, cancelable);
    }

    /**
     * The string is resolved before the activity checks, so an unknown resId throws even when no
     * activity is attached.
     */
    public void showProgress(int resId, boolean cancelable, boolean outsideCancelable) {
        Context context = getContext();
        String text = context.getString(resId);
        if (activityRef == null) {
            return;
        }
        CoreActivity activity = activityRef.get();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        activity.showProgress(text, cancelable, outsideCancelable);
    }

    /**
     * Empty hook, called once after the first global layout.
     */
    protected void onLayoutReady() {

    }

    /**
     * Called from the base constructor, before subclass field initializers run, and again on each
     * detach. onDestroy goes to the instance returned by the second call in onDetachedFromWindow.
     */
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getPresenter() != null) {
            getPresenter().onDestroy();
        }
    }

    /**
     * 安全关闭弹窗
     */
    public void dismissSafely() {
        try {
            // The return inside try ends the method, so the finishOnClose block runs only when
            // dismissed was false. This path never sets dismissed, so a later dismiss() still
            // unbinds and hides progress.
            if (dismissed) {
                return;
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (finishOnClose) {
            if (activityRef != null) {
                // Once the reference is cleared, later progress and network calls on this dialog
                // do nothing.
                activityRef.clear();
                activityRef = null;
            }
            ThreadPoolManager.getInstance().getMainExecutor().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    onDelayedDismiss();
                }
            }, 500L);
        }
    }

    public void onDelayedDismiss() {
    }

    @Override
    public synchronized void dismiss() {
        if (dismissed) {
            return;
        }
        hideProgress();
        // Unbinds from the current activity, which may differ from the one held in activityRef.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).unBindDialog(this);
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when super.dismiss threw, so repeated calls stay no-ops until show resets it.
        dismissed = true;
    }

    @Override
    public synchronized void show() {
        // With a null activityRef there is no usability check and the dialog is shown anyway.
        if (activityRef != null) {
            CoreActivity activity = activityRef.get();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
        }
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset even if super.show threw, so the next dismiss runs in full.
        dismissed = false;
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).bindDialog(this);
        }
    }

    protected final void setViewVisibility(View view, int visible) {
        if (view != null) {
            view.setVisibility(visible);
        }
    }
}
