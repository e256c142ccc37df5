/*
 * Account deletion and logout screen widget. It loads one of two layouts based on the presenter's
 * auth version and keeps an agreement checkbox, stored under agreement_logoff_check, mirrored onto
 * the logoff button. It also shows a tappable cancellation agreement link. The logoff button opens
 * a confirmation dialog only while the agreement is selected, and the login button opens a logout
 * confirmation. Confirming either dialog sends the presenter request and then routes to the main
 * screen straight away.
 */
package com.module.logoff;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.MessageDialog;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.module.login.R;

public class LogoffWidget extends BaseWidget implements LogoffView {

    protected LogoffPresenter presenter;

    protected AnsenTextView logoffButton, loginButton;

    protected AnsenTextView agreementText;
    public boolean agreementChecked;
    /**
     * A different key from the login screen's, so the two checkboxes are remembered separately.
     */
    private final String agreementCheckKey = "agreement_logoff_check";

    public LogoffWidget(Context context) {
        super(context);
    }

    public LogoffWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogoffWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // Uses presenter, so getPresenter() must have run before onCreateContent. A valid auth
        // version loads widget_logoff_auth, otherwise widget_logoff.
        if (presenter.isAuthVersionValid()) {
            loadLayout(R.layout.widget_logoff_auth);
        } else {
            loadLayout(R.layout.widget_logoff);
        }
        logoffButton = (AnsenTextView) findViewById(R.id.tv_logoff);
        loginButton = (AnsenTextView) findViewById(R.id.tv_login);
        agreementText = (AnsenTextView) findViewById(R.id.tv_agreement);
        agreementChecked = SPManager.getInstance().getBoolean(agreementCheckKey, false);
        agreementText.setSelected(agreementChecked);
        // The logoff button's selected state starts equal to the checkbox, and the click handler
        // updates both together.
        logoffButton.setSelected(agreementChecked);
        // Fills tv_two with the logoff_tip2 format string, inserting the app name.
        setText(R.id.tv_two, getString(R.string.logoff_tip2, getString(R.string.app_name)));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

    }

    @Override
    protected void addViewAction() {
        logoffButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        agreementText.setOnClickListener(clickListener);
        SpannableString spannableString = new SpannableString(getString(R.string.logoff_agreement));
        // Only the first bracket pair becomes a link, from 《 through 》 inclusive, so 《 at 3 and 》
        // at 9 gives 3 to 10.
        spannableString.setSpan(cancellationSpan, spannableString.toString().indexOf("《"), spannableString.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3476FF")), spannableString.toString().indexOf("《"),spannableString.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (agreementText != null) {
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(spannableString);
        }
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {
                LogoffWidget.this.finish();
            } else if (id == R.id.tv_agreement) {
                agreementText.setSelected(!agreementText.isSelected());
                SPManager.getInstance().putBoolean(agreementCheckKey, agreementText.isSelected());
                logoffButton.setSelected(agreementText.isSelected());
            } else if (id == R.id.tv_logoff) {  //注销
                // With the agreement unselected, tapping logoff does nothing and shows no prompt.
                if(agreementText.isSelected()) {
                    showLogoffDialog();
                }
            } else if (id == R.id.tv_login) {
                showLogoutDialog();
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LogoffPresenter(this);
        }
        return presenter;
    }

    /**
     * Only writes a log line. The navigation after deletion happens in showLogoffDialog instead.
     */
    @Override
    public void onLogoffSuccess() {
        MLog.i("haoran", "logoffSuccess 此处通知刷新主页");
    }

    private void showLogoutDialog() {
        new MessageDialog(getContext(), "提示", "确认退出登录？", "确认", "", new MessageDialog.ButtonListener() {

            @Override
            public void onCancel(String content) {

            }

            @Override
            public void onConfirm(String content, String phone) {
                // Logout is sent only when RuntimeData reports a logged-in user. Otherwise
                // confirming does nothing, not even navigation.
                if (RuntimeData.getInstance().getLoginStatus()) {
                    presenter.logout();
                    presenter.getController().getAccountRouter().gotoMain();
                }
            }
        }).show();
    }

    private void showLogoffDialog() {
        new MessageDialog(getContext(), "提示", "您确认要彻底注销账号及设备吗？ 此操作不可逆，请慎重选择！", "确认注销", "", new MessageDialog.ButtonListener() {

            @Override
            public void onCancel(String content) {

            }

            @Override
            public void onConfirm(String content, String phone) {
                // gotoMain is called as soon as deleteAccount returns, not from the response
                // callback.
                presenter.deleteAccount();
                presenter.getController().getAccountRouter().gotoMain();
            }
        }).show();
    }

    /**
     * Link for the bracketed title. Underline is off, so only the blue foreground span marks it.
     */
    protected ClickableSpan cancellationSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // 点击事件处理
            presenter.getController().getAccountRouter().openWebPage("url://m/agreements/cancellation", true);
        }

    };
}
