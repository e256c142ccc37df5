/*
 * Plain Dialog for general messages with two layouts. The six-argument constructor uses a
 * single-button layout and hides the cancel button and divider. The seven-argument constructor
 * uses a two-button layout, and the five-argument one reaches it with empty button texts. All text
 * passes through setHtmlText, so markup is rendered. Confirm reports the tag plus the shown
 * content text; cancel or the close icon reports only the tag. Each then dismisses.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;

public class MessageDialog extends Dialog {
    private Context context;
    /**
     * Passed unchanged to both callbacks.
     */
    private String tag;
    private ButtonListener listener;
    private boolean cancelable = true;
    private boolean touchOutside = true;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view.getId() == R.id.tv_confirm) {
                if (listener != null) {
                    TextView textView = (TextView) findViewById(R.id.tv_content);
                    // The content is the displayed plain text after HTML conversion, so tags given
                    // to setHtmlText are not included.
                    listener.onConfirm(tag, textView == null ? "" : textView.getText().toString().trim());
                }
                // Dismissal comes after the callback, the reverse of ConfirmDialog.
                dismiss();
            } else if (view.getId() == R.id.tv_cancel || view.getId() == R.id.iv_cancel) {
                if (listener != null) {
                    listener.onCancel(tag);
                }
                dismiss();
            }
        }
    };
    /**
     * Filled only by applyButtonColors.
     */
    private com.braletia.shape.AnsenTextView confirmView;
    private com.braletia.shape.AnsenTextView cancelView;

    public MessageDialog(Context context, String title, String content, String tag, MessageDialog.ButtonListener listener) {
        // The empty confirm and cancel texts fail the isEmpty checks, so the layout's default
        // button labels remain.
        this(context, title, content, "", "", tag, listener);
    }

    public MessageDialog(Context context, String title, String content, String confirmText, String tag, MessageDialog.ButtonListener listener) {
        super(context, R.style.base_dialog);
        this.initDialog(R.layout.dialog_general_alone_btn, context, tag, listener);
        this.setViewVisibility(R.id.tv_cancel, View.GONE);
        this.setViewVisibility(R.id.view_line_split, View.GONE);
        this.setHtmlText(R.id.tv_content, content);
        this.setHtmlText(R.id.tv_confirm, confirmText);
        this.setHtmlText(R.id.tv_title, title);
    }

    /**
     * Both tv_confirm and tv_cancel must exist as AnsenTextView in the current layout, or this
     * throws.
     */
    public void applyButtonColors() {
        this.confirmView = (com.braletia.shape.AnsenTextView) this.findViewById(R.id.tv_confirm);
        this.cancelView = (com.braletia.shape.AnsenTextView) this.findViewById(R.id.tv_cancel);
        this.confirmView.setSolidColor(this.getContext().getResources().getColor(R.color.mainColor_auth));
        this.cancelView.setSolidColor(this.getContext().getResources().getColor(R.color.mainColor_cancel_auth));
        this.confirmView.resetBackground();
        this.cancelView.resetBackground();
    }

    public MessageDialog(Context context, String title, String content, String confirmText, String cancelText, String tag, MessageDialog.ButtonListener listener) {
        super(context, R.style.base_dialog);
        this.initDialog(R.layout.dialog_general, context, tag, listener);
        this.setHtmlText(R.id.tv_title, title);
        this.setHtmlText(R.id.tv_content, content);
        if (!TextUtils.isEmpty(confirmText)) {
            this.setHtmlText(R.id.tv_confirm, confirmText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            this.setHtmlText(R.id.tv_cancel, cancelText);
        }

    }

    /**
     * Must run before any text or visibility setter, since those look up views in the layout set
     * here.
     */
    private void initDialog(int resId, Context context, String tag, MessageDialog.ButtonListener listener) {
        this.setContentView(resId);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        lp.width = -1;
        lp.height = -2;
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.context = context;
        this.tag = tag;
        this.listener = listener;
        this.bindClick(R.id.tv_confirm, this.clickListener);
        this.bindClick(R.id.tv_cancel, this.clickListener);
        this.bindClick(R.id.iv_cancel, this.clickListener);
    }

    public void setContentText(String text) {
        this.setHtmlText(R.id.tv_content, text);
    }

    public void setConfirmText(String text) {
        this.setHtmlText(R.id.tv_confirm, text);
    }

    public void setCancelVisibility(int visibility) {
        // The cancel button and its divider always change together.
        this.setViewVisibility(R.id.tv_cancel, visibility);
        this.setViewVisibility(R.id.view_line_split, visibility);
    }

    public void setConfirmTextColor(int color) {
        this.setTextColorById(R.id.tv_confirm, color);
    }

    public void setCancelTextColor(int color) {
        this.setTextColorById(R.id.tv_cancel, color);
    }

    public void setHtmlText(int textViewId, String text) {
        TextView textView = (TextView) this.findViewById(textViewId);
        if (textView != null) {
            // Empty or null text is set as-is. Anything else is parsed as HTML, so "<b>OK</b>"
            // shows a bold OK.
            if (TextUtils.isEmpty(text)) {
                textView.setText(text);
            } else {
                textView.setText(Html.fromHtml(text));
            }
        }

    }

    public void setTextColorById(int id, int color) {
        TextView textView = (TextView) this.findViewById(id);
        if (textView != null) {
            textView.setTextColor(color);
        }

    }

    public void setViewVisibility(int id, int visibility) {
        View view = this.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }

    }

    protected void bindClick(int viewId, View.OnClickListener onClickListener) {
        View view = this.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }

    }

    public interface ButtonListener {
        /**
         * Default no-ops let implementers override only the callback they need.
         */
        default void onConfirm(String tag, String content) {
        }

        default void onCancel(String tag) {
        }
    }
}
