/*
 * Phone-number login screen: the user enters a number, requests an SMS code, ticks the agreement
 * box and logs in through PhoneLoginPresenter. Sending a code marks the send button selected and
 * starts a 60-second countdown. The selected state blocks further sends until the countdown ends
 * or the presenter reports onCodeFailed. The agreement line holds two clickable spans that open
 * the user agreement and privacy pages. The presenter is created lazily in getPresenter, and
 * onCreateContent already needs it, so getPresenter must run first.
 */
package com.module.phonelogin;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.controller.ControllerRegistry;
import com.app.message.MessageManager;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.module.login.R;

public class PhoneLoginWidget extends BaseWidget implements PhoneLoginView {
    protected EditText phoneInput;
    protected EditText codeInput;
    protected TextView sendCodeButton;
    protected AnsenTextView agreementText;
    private PhoneLoginPresenter presenter;
    /**
     * Holds the most recent countdown so onCodeFailed and onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;
    private ImageView privacyCheckBox;

    public PhoneLoginWidget(Context context) {
        super(context);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // The layout depends on the presenter's auth check. The code below and the click handling
        // use all five views without null checks, so either layout must provide every id.
        if(presenter.isAuthVersionValid()){
            loadLayout(R.layout.widget_phone_login_auth);
        }else{
            loadLayout(R.layout.widget_phone_login);
        }

        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_verifiycode);
        sendCodeButton = findViewById(R.id.tv_send_verifycode);
        privacyCheckBox = findViewById(R.id.iv_select_privacy);
        agreementText = findViewById(R.id.tv_agreement);
    }

    private FastClickListener clickListener = new FastClickListener(false) {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.tv_phone_login) {
                // Login checks run in this order and stop at the first failure: agreement ticked,
                // number not empty, number exactly 11 characters after trimming, code not empty.
                if(!privacyCheckBox.isSelected()){
                    showToast("请勾选同意协议");
                    return;
                }
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String verfiycode = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(verfiycode)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                // 登录请求
                presenter.login(phone, verfiycode);
            } else if (v.getId() == R.id.tv_send_verifycode) {
                // Selected means a countdown is running, so a tap during it does nothing and no
                // second timer is created.
                if (sendCodeButton.isSelected()) {
                    return;
                }
                String phoneStr = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneStr)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phoneStr.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // 获取验证码，先发起倒计时，再请求发送短信
                startCountDown();
                presenter.requestSmsCode(phoneStr);
                codeInput.requestFocus();
            } else if (v.getId() == R.id.iv_title_back) {
                finish();
            }else if (v.getId() == R.id.iv_select_privacy) {
                // The agreement box has no checked state of its own; its selected flag is the tick
                // that the login check reads.
                setSelected(privacyCheckBox, !privacyCheckBox.isSelected());
            }
        }
    };

    @Override
    protected void addViewAction() {
        sendCodeButton.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_title_back, clickListener);
        setViewOnClick(R.id.tv_phone_login, clickListener);
        setViewOnClick(R.id.iv_select_privacy, clickListener);
        setupAgreementText();
    }

    /**
     * With the underline removed, only the color span set in setupAgreementText marks the link.
     */
    protected ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            presenter.getController().getAccountRouter().openWebPage("url://m/agreements/user", true);
        }
    };

    protected ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            ControllerRegistry.app().getAccountRouter().openWebPage("url://m/agreements/privacy", true);
        }
    };

    /**
     * The first 《…》 pair in the string gets the user-agreement link and the last pair gets the
     * privacy link, both in the same color. For "A《B》C《D》" the spans cover 1 to 4 and 5 to 8. With
     * only one pair, both links cover it; with none, indexOf gives -1 and setSpan throws.
     */
    public void setupAgreementText(){
        SpannableString spannableString = new SpannableString(getString(R.string.login_express_agreement));
        spannableString.setSpan(userAgreementSpan,spannableString.toString().indexOf("《"),spannableString.toString().indexOf("》")+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6335FE")),spannableString.toString().indexOf("《"),spannableString.toString().indexOf("》")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(privacySpan,spannableString.toString().lastIndexOf("《"),spannableString.toString().lastIndexOf("》")+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6335FE")),spannableString.toString().lastIndexOf("《"),spannableString.toString().lastIndexOf("》")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);
    }

    private void startCountDown(){
        sendCodeButton.setSelected(true);
        // Runs for 60 000 ms with a tick every 1000 ms; onFinish makes the button usable for
        // sending again.
        countDownTimer = new CountDownTimer(60*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(R.string.fetch_again);
                sendCodeButton.setSelected(false);
            }
        };
        countDownTimer.start();
    }

    protected void setCountDownText(long millis){
        // Shows whole seconds by integer division, so 42 300 ms left shows as "42s"; subclasses
        // can override the format.
        sendCodeButton.setText((millis / 1000)+"s");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from writing to the button after the widget is destroyed.
        if(this.countDownTimer != null){
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    /*--------------------------View Callback------------------------------*/
    @Override
    public void onLoginSuccess(User user) {
        // Makes sure the message connection is up, then opens the server's redirect page if one is
        // given, or the main screen otherwise, and closes this screen.
        MessageManager.getInstance().ensureConnected();
        if (!TextUtils.isEmpty(user.getRedirect_url())) {
            presenter.getController().getAccountRouter().openPage(user.getRedirect_url());
        } else {
            presenter.getController().getAccountRouter().gotoMain();
        }
        finish();
    }


    @Override
    public void onCodeSent() {
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void onCodeFailed() {
        // The timer is cancelled but kept, so onFinish does not run; the next startCountDown
        // replaces it.
        sendCodeButton.setText(R.string.fetch_again);
        sendCodeButton.setSelected(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Repeated calls return the same presenter.
        if (presenter == null) {
            presenter = new PhoneLoginPresenter(this);
        }
        return presenter;
    }
}
