/*
 * Shows a full-width dialog anchored to the bottom of the screen with image, video and cancel
 * buttons. A tap on image or video records the choice and calls the matching listener method, and
 * any button tap then closes the dialog. Each dismissal reports to the listener whether a media
 * option was picked.
 */
package com.app.webwidget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.yuanfen.widget.webwidget.R;

public class OptionSelectDialog extends BaseDialog {

    private OptionSelectListener listener;

    /**
     * Stays false for the cancel button, the back key or a touch outside, so onDismiss(false)
     * means nothing was picked; it is never reset once set.
     */
    private boolean chosen = false;

    public OptionSelectDialog(Context context, OptionSelectListener listener) {
        super(context, R.style.bottom_dialog);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.listener = listener;
        setContentView(R.layout.dialog_option_select);
        findViewById(R.id.tv_image).setOnClickListener(clickListener);
        findViewById(R.id.tv_video).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener, a tap does nothing at all, not even closing the dialog.
            if (listener == null) {
                return;
            }
            if (v.getId() == R.id.tv_image) {
                chosen = true;
                listener.onImageSelected();
            } else if (v.getId() == R.id.tv_video) {
                chosen = true;
                listener.onVideoSelected();
            }
            // The cancel button reaches here with chosen unchanged.
            dismiss();
        }
    };

    /**
     * Reports to the listener after the window is dismissed, on every call to this method.
     */
    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss(chosen);
        }
    }

    public interface OptionSelectListener {
        void onImageSelected();

        void onVideoSelected();

        void onDismiss(boolean chosen);
    }

}
