/*
 * Login screen widget that blocks phone and weixin login until an agreement checkbox is set, and
 * shows tappable user and privacy agreement links. The checkbox is the selected state of the
 * agreement text, stored under agreement_check. onAfterCreate starts LoginManager's pre-login and
 * onDestroy cancels it. LoginManager answers through the LoginCallback methods. On success, the
 * platform and open id go to LoginPresenter.login, and the view's onLoginSuccess then starts
 * MessageManager and routes to the main screen.
 */
package com.module.login;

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
import com.app.controller.ControllerRegistry;
import com.app.message.MessageManager;
import com.app.onelogin.LoginCallback;
import com.app.onelogin.LoginManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.app.util.SPManager;
import com.bravatro.kiwi.view.LeftRightMoveImageView;

public class LoginWidget extends BaseWidget implements LoginCallback, LoginView {

    protected LoginPresenter presenter;

    protected AnsenTextView agreementText;

    private View phoneLoginView, weixinLoginView;

    /**
     * Read once from preferences in onCreateContent. Later toggles change only the text view's
     * selected state and the preference, not this field, so the click handler checks isSelected
     * instead.
     */
    public boolean agreementChecked;

    private final String agreementCheckKey = "agreement_check";

    private LeftRightMoveImageView backgroundImage;

    /**
     * Created in getPresenter, not onCreateContent, so onAfterCreate needs getPresenter to have
     * run first.
     */
    private ImagePresenter imageLoader;

    public LoginWidget(Context context) {
        super(context);
    }

    public LoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_login);
        backgroundImage = (LeftRightMoveImageView)findViewById(R.id.iv_login_bg);
        agreementText = (AnsenTextView) findViewById(R.id.tv_agreement);
        agreementChecked = SPManager.getInstance().getBoolean(agreementCheckKey, false);
        agreementText.setSelected(agreementChecked);
        phoneLoginView = findViewById(R.id.ll_phone_login);
        weixinLoginView = findViewById(R.id.iv_weixin_login);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The matching cancelLogin call is in onDestroy.
        imageLoader.displayImage(R.mipmap.bg_login,backgroundImage);
        LoginManager.getInstance().preLogin();
    }

    @Override
    protected void addViewAction() {
        phoneLoginView.setOnClickListener(clickListener);
        weixinLoginView.setOnClickListener(clickListener);
        agreementText.setOnClickListener(clickListener);
        SpannableString spannableString = new SpannableString(getString(R.string.login_express_agreement));
        // Each link span runs from the opening 《 through the closing 》 inclusive, so 《 at 5 and 》
        // at 10 gives the range 5 to 11. The first bracket pair gets the user agreement span and
        // the last pair (lastIndexOf) gets the privacy span, so the text needs two pairs for the
        // links to differ.
        spannableString.setSpan(userAgreementSpan, spannableString.toString().indexOf("《"), spannableString.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0091FF")), spannableString.toString().indexOf("《"),spannableString.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyAgreementSpan, spannableString.toString().lastIndexOf("《"), spannableString.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0091FF")),  spannableString.toString().lastIndexOf("《"), spannableString.toString().lastIndexOf("》") + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (agreementText != null) {
            // LinkMovementMethod lets taps reach the ClickableSpans' onClick. Without it the
            // bracketed text is only coloured.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(spannableString);
        }
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_phone_login) {
                // Both login routes stop here and show a prompt while the agreement text is not
                // selected.
                if (!agreementText.isSelected()) {
                    showToast(R.string.please_select_agreement);
                    return;
                }
                presenter.getController().getAccountRouter().gotoLogin();
            } else if (id == R.id.iv_weixin_login) {
                if (!agreementText.isSelected()) {
                    showToast(R.string.please_select_agreement);
                    return;
                }
                presenter.getController().getAccountRouter().openWeixinLogin();
            } else if (id == R.id.iv_close) {
                LoginWidget.this.finish();
            } else if (id == R.id.tv_agreement) {
                // Flips the selected state and writes it back under the same key that
                // onCreateContent reads.
                agreementText.setSelected(!agreementText.isSelected());
                SPManager.getInstance().putBoolean(agreementCheckKey, agreementText.isSelected());
            }
        }
    };

    /**
     * Creates the presenter only once, but makes a new ImagePresenter on every call.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        imageLoader = new ImagePresenter(-1);
        return presenter;
    }

    /**
     * Reached from LoginPresenter after a successful third-party login response. Message handling
     * starts before the route to the main screen.
     */
    @Override
    public void onLoginSuccess() {
        MessageManager.getInstance().start();
        presenter.getController().getAccountRouter().gotoMain();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().cancelLogin();
    }

    /**
     * Link for the first bracketed title. Underline is off, so only the blue foreground span marks
     * it.
     */
    protected ClickableSpan userAgreementSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // 点击事件处理
            presenter.getController().getAccountRouter().openWebPage("url://m/agreements/user", true);
        }

    };

    /**
     * Link for the last bracketed title. It routes through ControllerRegistry.app() instead of the
     * presenter's controller.
     */
    protected ClickableSpan privacyAgreementSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // 点击事件处理
            ControllerRegistry.app().getAccountRouter().openWebPage("url://m/agreements/privacy", true);
        }

    };

    /**
     * LoginManager's success callback. The platform and open id become a ThirdLogin request.
     */
    @Override
    public void onLoginSuccess(String platform, String openid) {
        presenter.login(platform, openid);
    }

    /**
     * Both cancel and error open the phone login route. The error message is not shown.
     */
    @Override
    public void onCancel() {
        presenter.getController().getAccountRouter().gotoLogin();
    }

    @Override
    public void onError(String msg) {
        presenter.getController().getAccountRouter().gotoLogin();
    }
}
