/*
 * Shows and updates the centred dialog during recording. The dialog and its tip and level views
 * are built on the first show and reused after that, so the tip and level setters do nothing until
 * then. show always resets the tip to the recording hint.
 */
package com.braletia.chatinput.voice;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braletia.chatinput.R;

/**
 * 录音时屏幕中间的提示框: 音量、上滑取消、时间太短、即将到时
 */
public class RecordDialog {
    private final Activity activity;
    private final int type;
    private Dialog dialog;
    private TextView tipView;
    private ProgressBar levelView;

    public RecordDialog(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void show() {
        // A finishing activity can no longer show a window, so nothing is shown.
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.base_dialog);
            dialog.setContentView(R.layout.dialog_record_voice);
            dialog.setCancelable(false);
            tipView = dialog.findViewById(R.id.tv_record_tip);
            levelView = dialog.findViewById(R.id.pb_voice_level);
        }
        showRecordingState();
        dialog.show();
    }

    public void showRecordingState() {
        setTip(R.string.record_slide_up_cancel);
    }

    public void showWantToCancel() {
        // type 1 picks release_cancel; every other value picks release_cancel_recording.
        setTip(type == 1 ? R.string.release_cancel : R.string.release_cancel_recording);
    }

    public void showTooShort() {
        // show runs first because it resets the tip to the recording hint; setting the too-short
        // text after it keeps that text on screen.
        show();
        setTip(R.string.record_too_short);
    }

    public void showTimeLimitWarning() {
        setTip(R.string.record_time_limit);
    }

    public void updateVoiceLevel(int level) {
        if (levelView != null) {
            levelView.setProgress(level);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void setTip(int resId) {
        if (tipView != null) {
            tipView.setText(resId);
        }
    }
}
