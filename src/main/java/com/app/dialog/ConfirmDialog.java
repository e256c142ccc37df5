package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.core.R;
import com.app.toast.DialogCallback;

/**
 * Full-width confirmation dialog on BaseDialog that cannot be closed by back or an outside touch.
 * Both buttons share one click listener. It dismisses first, since dismissOnClick is true, then
 * reports confirm or cancel to the DialogCallback with the dialog itself. The cancel button and
 * its divider become visible only through showCancel or a non-empty setCancelText.
 */
public class ConfirmDialog extends BaseDialog {
    private DialogCallback listener;
    private boolean dismissOnClick = true;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (dismissOnClick) {
                // Dismissal happens before the callback, so listener code runs with the window
                // already closed.
                dismiss();
            }
            if (view.getId() == R.id.tv_confirm) {
                if (listener != null) {
                    listener.confirm(ConfirmDialog.this);
                }
            } else if (view.getId() == R.id.tv_cancel) {
                if (listener != null) {
                    listener.cancel(ConfirmDialog.this);
                }
            }
        }
    };
    /**
     * The layout must provide tv_content, tv_title, tv_cancel and tv_confirm, or the constructor
     * throws NullPointerException.
     */
    protected TextView contentView, titleView, cancelView, confirmView;

    public ConfirmDialog(Context context, int themsId, String title, String text, boolean showCancel) {
        super(context, themsId);
        setContentView(R.layout.dialog_custom_confirm);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(text);
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        // When false, the cancel button and view_line keep the visibility set in the layout.
        if (showCancel) {
            cancelView.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        }
        // Runs after contentView is found, because a non-empty title also shrinks the content
        // text.
        setTitleText(title);
        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
    }

    public ConfirmDialog(Context context, String title, String content) {
        // Uses the base_dialog style with no cancel button.
        this(context, R.style.base_dialog, title, content, false);
    }

    public void setCancelText(String text) {
        // Empty or null text leaves the cancel button untouched. Non-empty text also reveals it
        // and its divider.
        if (!TextUtils.isEmpty(text)) {
            cancelView.setText(text);
            cancelView.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        }
    }

    public void setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            confirmView.setText(text);
        }
    }

    public void setTitleText(String title) {
        // With an empty title, the title view keeps its layout visibility and the content keeps
        // its size. Otherwise the content drops to 12sp.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }
}
