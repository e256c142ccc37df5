/*
 * Shows the version-update prompt on the controller's current activity. showUpdateDialog builds a
 * confirm dialog. Its confirm path hands the package URL to the controller's download service and
 * then forwards to the caller's callback. showUpdateNotice only shows a toast, and both return
 * quietly when there is no usable activity.
 */
package com.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.dialog.ConfirmDialog;
import com.app.download.DownloadInfo;
import com.app.model.protocol.UpdateP;
import com.app.toast.DialogCallback;
import com.app.util.Util;

/**
 * 版本更新：强制更新或手动检查时弹框（确定后交给下载服务下载安装包），否则只提示。
 */
public class UpdateDialogManager {
    /**
     * Eagerly created singleton with no state of its own, so every call shares it.
     */
    private static final UpdateDialogManager instance = new UpdateDialogManager();

    public static UpdateDialogManager getInstance() {
        return instance;
    }

    public void showUpdateDialog(final AppController controller, final UpdateP update, final DialogCallback callback) {
        Activity activity = controller.getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // Forced only when the flag is 1 and the check was not started by hand, so a manual check
        // always gets a dialog with a cancel choice.
        final boolean force = update.force_update == 1 && !update.isManualDownload;
        String content = TextUtils.isEmpty(update.getError_reason()) ? "发现新版本，是否更新？" : update.getError_reason();
        ConfirmDialog dialog = new ConfirmDialog(activity, "发现新版本", content);
        dialog.setConfirmText("立即更新");
        // In forced mode no cancel text is set, leaving only the update action.
        if (!force) {
            dialog.setCancelText("以后再说");
        }
        dialog.setListener(new DialogCallback() {
            @Override
            public void confirm(Dialog dg) {
                // A forced dialog is left open after confirming; only the non-forced one is
                // dismissed here.
                if (!force) {
                    dg.dismiss();
                }
                DownloadInfo info = new DownloadInfo();
                info.setUrl(update.file_url);
                // The download is labelled with the app's display name.
                info.setName(Util.getAppName(controller.getContext()));
                controller.startDownloadService(info);
                // The caller's callback runs after the download request and gets the same dialog.
                if (callback != null) {
                    callback.confirm(dg);
                }
            }

            @Override
            public void cancel(Dialog dg) {
                dg.dismiss();
                if (callback != null) {
                    callback.cancel(dg);
                }
            }
        });
        dialog.show();
    }

    public void showUpdateNotice(AppController controller, UpdateP update) {
        Activity activity = controller.getCurrentActivity();
        // Only CoreActivity offers showToast, so any other current activity gets no notice.
        if (activity instanceof CoreActivity && Util.isActivityUseable(activity)) {
            ((CoreActivity) activity).showToast("发现新版本，可在设置中检查更新");
        }
    }
}
