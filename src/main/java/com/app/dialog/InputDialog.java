/*
 * Text-entry dialog built directly on Dialog, with a title, a prefilled field, a hint, an input
 * type and a confirm label. The shorter constructors fill in defaults: hint "", TYPE_CLASS_TEXT,
 * "确认" and dismissOnClick true. They chain to the eight-argument one, which inflates the layout,
 * wires three buttons to one listener and opens the soft keyboard after 200 ms. On confirm, the
 * trimmed text goes to InputListener.onInput. An empty value also shows emptyMessage through the
 * hosting BaseActivity.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.braletia.shape.AnsenEditText;
import com.app.activity.BaseActivity;
import com.app.base.R;

public class InputDialog extends Dialog {
    private Context context;
    private InputDialog.InputListener listener;
    private boolean dismissOnClick = true;
    /**
     * Shown on confirm when the trimmed input is empty; it can be replaced with setEmptyMessage.
     */
    private String emptyMessage = "请输入昵称";
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Runs for every click, so the cancel branches below call dismiss a second time.
            if (dismissOnClick) {
                dismiss();
            }
            if (view.getId() == R.id.tv_confirm) {
                EditText editText = (EditText) findViewById(R.id.et_content);
                // Requires the constructor's context to be a BaseActivity, or the cast throws
                // ClassCastException.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    ((BaseActivity) context).showToast(emptyMessage);
                }
                // Still called after the empty-input toast, so the listener receives "" in that
                // case.
                if (listener != null) {
                    listener.onInput(editText.getText().toString().trim());
                }
            } else if (view.getId() == R.id.iv_cancel) {
                dismiss();
            } else if (view.getId() == R.id.tv_cancel) {
                dismiss();
            }
        }
    };


    private AnsenEditText editText;

    public InputDialog(Context context, String title, String content, String hint, InputDialog.InputListener listener) {
        this(context, title, content, hint, InputType.TYPE_CLASS_TEXT, listener);
    }

    public InputDialog(Context context, String title, String content, String hint, int inputType, InputDialog.InputListener listener) {
        this(context, title, content, hint, inputType, "确认", listener);
    }

    public InputDialog(Context context, String title, String content, String hint, int inputType, String confirmText, InputDialog.InputListener listener) {
        this(context, title, content, hint, inputType, confirmText, true, listener);
    }

    public InputDialog(Context context, String title, String content, InputDialog.InputListener listener) {
        this(context, title, content, "", listener);
    }

    public InputDialog(Context context, String title, String content, String hint, int inputType, String confirmText, boolean dismissOnClick, InputDialog.InputListener listener) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_nickname);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        lp.width = -1;
        lp.height = -2;
        dialogWindow.setAttributes(lp);
        // Back and outside touch both close this dialog, unlike ConfirmDialog.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        this.dismissOnClick = dismissOnClick;

        this.context = context;
        this.listener = listener;

        // The et_content view in dialog_nickname must be an AnsenEditText.
        this.editText = (AnsenEditText) this.findViewById(R.id.et_content);

        this.bindClick(R.id.tv_cancel, this.clickListener);
        this.bindClick(R.id.iv_cancel, this.clickListener);
        this.bindClick(R.id.tv_confirm, this.clickListener);
        ((TextView) this.findViewById(R.id.tv_title)).setText(title);

        this.setViewText(R.id.tv_confirm, confirmText);
        this.editText.setText(content);
        this.editText.setHint(hint);
        this.editText.setInputType(inputType);
        // 3 is InputType.TYPE_CLASS_PHONE. Only that exact value matches, so a phone type with
        // variation flags gets no 11-character limit. setFilters replaces any existing filters.
        if (inputType == 3) {
            this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }

        this.editText.setFocusable(true);
        this.editText.setFocusableInTouchMode(true);
        this.editText.requestFocus();
        // The 200 ms post gives the dialog window time to attach before the keyboard is requested.
        // "input_method" is Context.INPUT_METHOD_SERVICE.
        this.editText.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
                if (imm != null) {
                    imm.showSoftInput(InputDialog.this.editText, 0);
                }

            }
        }, 200L);
    }

    /**
     * Silently skips ids missing from the layout.
     */
    private void setViewText(int textViewId, String text) {
        TextView textView = (TextView) this.findViewById(textViewId);
        if (textView != null) {
            textView.setText(text);
        }

    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    public void setInputText(String text) {
        // Looks up the same et_content view held in editText.
        EditText editText = (EditText) this.findViewById(R.id.et_content);
        if (editText != null) {
            editText.setText(text);
        }
    }

    protected void bindClick(int viewId, View.OnClickListener onClickListener) {
        View view = this.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }

    }

    public interface InputListener {
        void onInput(String text);
    }
}
