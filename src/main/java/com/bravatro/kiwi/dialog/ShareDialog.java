/*
 * Shows a centred prompt built from a PushShare's before and after parts, rendering their content
 * as HTML. The first button tap opens the before url and swaps the text to the after part, and
 * each later tap opens the after url. The close icon dismisses it; the back key can cancel it, but
 * a touch outside cannot.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.controller.Controllers;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.PushShare;
import com.bravatro.kiwi.R;

/**
 * 分享弹窗，第一次点击按钮后切换为分享后的内容
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {
    private PushShare pushShare;
    private TextView contentView,buttonView;
    /**
     * Becomes true on the first button tap and is never reset, so the dialog has exactly two
     * states.
     */
    private boolean hasClickedOnce=false; //是否点过一次
    public ShareDialog(Context context, PushShare pushShare) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_share);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        this.pushShare = pushShare;

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        contentView = (TextView) findViewById(R.id.tv_content);
        buttonView = (TextView) findViewById(R.id.tv_button);
        // Reads getBefore during construction, so the PushShare must carry its before part by
        // then.
        contentView.setText(Html.fromHtml(pushShare.getBefore().getContent()));
        buttonView.setText(pushShare.getBefore().getButton());

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_button).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_button) {
            if(hasClickedOnce){
                // Taps after the first open the after url, leave the text as it is, and keep the
                // dialog open.
                Controllers.settings().openPage(pushShare.getAfter().getUrl());

            }else {
                hasClickedOnce = true;
                Controllers.settings().openPage(pushShare.getBefore().getUrl());
                contentView.setText(Html.fromHtml(pushShare.getAfter().getContent()));
                buttonView.setText(pushShare.getAfter().getButton());
            }


        }
    }

}
