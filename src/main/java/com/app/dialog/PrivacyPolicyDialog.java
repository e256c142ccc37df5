package com.app.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.base.R;
import com.app.controller.Controllers;

/**
 * Non-cancellable consent dialog that shows a notice with two 《…》-bracketed titles as tappable
 * links. setupContent formats the app name into the notice string and finds the first and last
 * bracket pairs. It attaches a click span and a main-colour span to each pair; the taps call
 * gotoUserPolicy with 1 or 2. Confirm dismisses and then calls PolicyListener.onConfirm. Cancel
 * only calls onCancel and leaves the dialog open.
 */
public class PrivacyPolicyDialog extends BaseDialog {

    private boolean agreed = false;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view.getId() == R.id.tv_confirm) {
                // Dismisses before notifying; the cancel branch below never dismisses.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            } else if (view.getId() == R.id.tv_cancel) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    };
    private PolicyListener listener;
    protected ClickableSpan userAgreementSpan = new ClickableSpan() {
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link colour is not applied; the
            // ForegroundColorSpan in setupContent supplies the colour.
            ds.setUnderlineText(false);// 去掉下划线
        }

        @Override
        public void onClick(View view) {
            // The span over the first bracket pair passes 1, and the one over the last pair passes
            // 2.
            Controllers.settings().gotoUserPolicy(1);
        }
    };
    protected ClickableSpan privacyPolicySpan = new ClickableSpan() {
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);// 去掉下划线
        }

        @Override
        public void onClick(View view) {
            Controllers.settings().gotoUserPolicy(2);
        }
    };
    private TextView contentView;

    public PrivacyPolicyDialog(Context context, int themsId, boolean agreed) {
        super(context, themsId);
        setContentView(R.layout.dialog_privacy_policy);
        this.agreed = agreed;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentView = (TextView) findViewById(R.id.tv_content);
        setupContent();
        findViewById(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_main_color_bg);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
    }

    public PrivacyPolicyDialog(Context context) {
        this(context, R.style.base_dialog, false);
    }

    public PrivacyPolicyDialog(Context context, boolean agreed) {
        this(context, R.style.base_dialog, agreed);
    }

    public void setupContent() {
        int userStart;
        int userEnd;
        int policyStart;
        int policyEnd;
        String policy = getContext().getString(R.string.simple_privacy_policy, getContext().getString(R.string.app_name));
        SpannableString spannableString = new SpannableString(policy);
        // For "A《X》B《Y》", userStart=1, userEnd=4, policyStart=5 and policyEnd=8, and the exclusive
        // ends keep the brackets inside the spans. With one pair, both spans cover the same range.
        // With none, the start is -1 and setSpan throws IndexOutOfBoundsException.
        userStart = spannableString.toString().indexOf("《");
        userEnd = spannableString.toString().indexOf("》") + 1;
        policyStart = spannableString.toString().lastIndexOf("《");
        policyEnd = spannableString.toString().lastIndexOf("》") + 1;
        spannableString.setSpan(userAgreementSpan, userStart, userEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mainColor)), userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mainColor)), policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps to reach the ClickableSpan objects.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spannableString);
    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    public interface PolicyListener {
        public void onConfirm();

        public void onCancel();
    }
}
