/*
 * Shows a full-width modal built from a Recharge: an icon, a text, and up to two buttons whose
 * labels and client urls come from the first two entries of its button list. Back and outside
 * touches cannot close it, so it closes only through a button click, which may open that button's
 * url and then dismisses. dismiss also calls the optional Callback with a null result, which tells
 * the opener that the dialog has closed.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.callback.Callback;
import com.app.controller.Controllers;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.bravatro.kiwi.R;

public class WebRechargeDialog extends BaseDialog {
    private ImagePresenter imagePresenter;
    private AnsenImageView iconView;
    private AnsenTextView contentText, rechargeButton, cancelButton;
    private Recharge recharge;
    /**
     * Optional; when set, it is called on every dismiss through onResult(null), and its matches
     * method can stop a button's url from being opened here.
     */
    private Callback listener;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public WebRechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        initView(R.layout.dialog_web_recharge);
    }

    private void initView(int layoutId) {
        setContentView(layoutId);
        imagePresenter = new ImagePresenter(-1);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes it; only the two buttons do.
        setCancelable(false);
        contentText = (AnsenTextView) findViewById(R.id.tv_content);
        rechargeButton = (AnsenTextView) findViewById(R.id.tv_recharge);
        cancelButton = (AnsenTextView) findViewById(R.id.tv_cancel);
        iconView = (AnsenImageView) findViewById(R.id.iv_icon);
        rechargeButton.setOnClickListener(clickHandler);
        cancelButton.setOnClickListener(clickHandler);
    }

    /**
     * 释放资源
     */
    @Override
    public synchronized void dismiss() {
        // The listener is called before the base dismiss closes the window.
        imagePresenter = null;
        if (listener != null) {
            listener.onResult(null);
        }
        super.dismiss();
    }

    private FastClickListener clickHandler = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // The tag is the button's client url set in bindRecharge. With no tag, an empty url,
            // or a listener whose matches accepts the tag, nothing opens, but the dialog still
            // closes.
            Object tag = v.getTag();
            if (tag != null) {
                String clientUrl = (String) tag;
                if (!TextUtils.isEmpty(clientUrl)) {
                    if (listener == null || !listener.matches(tag)) {
                        Controllers.settings().openPage(clientUrl);
                    }
                }
            }
            dismiss();
        }
    };

    public void bindRecharge(Recharge recharge) {
        this.recharge = recharge;
        if (recharge == null) return;
        if (!TextUtils.isEmpty(recharge.getIcon())) {
            imagePresenter.displayImage(recharge.getIcon(), iconView);
        }
        contentText.setText(recharge.getContent());
        // With only one button, only rechargeButton gets a tag and label; cancelButton keeps its
        // layout text and no tag, so tapping it just dismisses. Entries after the second are
        // ignored.
        if (recharge.getButtons() != null && recharge.getButtons().size() > 0) {
            Button button = recharge.getButtons().get(0);
            rechargeButton.setTag(button.getClient_url());
            rechargeButton.setText(button.getContent());
        }
        if (recharge.getButtons() != null && recharge.getButtons().size() > 1) {
            Button button = recharge.getButtons().get(1);
            cancelButton.setTag(button.getClient_url());
            cancelButton.setText(button.getContent());
        }
    }
}
