/*
 * Lets the user type an invite code into a VerificationCodeView and submit it. The view's
 * completion callback stores the entered text in the code field. A click on the add-friend
 * container passes that field to EnterInviteCodePresenter.submitCode, and a click on the code
 * container focuses the view's first child and keeps the soft keyboard up. After a successful
 * submission the presenter calls clearCode, which empties the code view; the presenter is created
 * lazily in getPresenter and then reused.
 */
package com.dordabex.auth.addfriend.invitationcode.enterinvitecode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.jyn.vcview.VerificationCodeView;
import com.module.auth.R;

public class EnterInviteCodeFragment extends BaseFragment implements EnterInviteCodeView {
    private VerificationCodeView codeView;
    private EnterInviteCodePresenter focusInput;
    private String code;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_add_friend);
        super.onCreateContent(savedInstanceState);
        codeView = (VerificationCodeView) findViewById(R.id.et_invite_code);
    }

    /**
     * Makes the field focusable by touch before requesting focus, then sets the activity window's
     * soft input mode to always visible so the keyboard shows.
     */
    public static void requestInputFocus(Activity context, final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();//请求焦点
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private VerificationCodeView.OnCodeFinishListener codeFinishListener = new VerificationCodeView.OnCodeFinishListener() {
        @Override
        public void onTextChange(View view, String content) {

        }

        @Override
        public void onComplete(View view, String content) {
            // Holds the latest content reported by the code view; it stays null until the
            // listener's onComplete callback fires, and the presenter rejects null or empty.
            code = content;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.rl_code_container == v.getId()) {
                // The code view's first child is cast to EditText; a child of any other type there
                // would throw ClassCastException.
                requestInputFocus(getActivity(), (EditText) codeView.getChildAt(0));
            } else if (R.id.acl_add_friend_container == v.getId()) {
                focusInput.submitCode(code);
            }
        }
    };

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.rl_code_container, clickListener);
        setViewClickListener(R.id.acl_add_friend_container, clickListener);
        // Without this listener the code field is never filled, so each submit would stop at the
        // presenter's empty-code toast.
        codeView.setOnCodeFinishListener(codeFinishListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == focusInput) {
            focusInput = new EnterInviteCodePresenter(this);
        }
        return focusInput;
    }

    @Override
    public void clearCode() {
        codeView.setEmpty();
    }
}
