/*
 * Shows the user's invite code as six single-character text views and copies it on tap. Each
 * onResume asks ShowInviteCodePresenter to load the code. The presenter answers through
 * showInviteCode, which stores the code and fills the views. The copy listener copies the stored
 * code and toasts, and does nothing while the code is null or empty.
 */
package com.dordabex.auth.addfriend.invitationcode.showinvitecode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.module.auth.R;
import com.bravatro.kiwi.util.WeChatUtil;

public class ShowInviteCodeFragment extends BaseFragment implements ShowInviteCodeView {

    private ShowInviteCodePresenter presenter;
    private String code;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_invite_friend);
        super.onCreateContent(savedInstanceState);
    }

    private View.OnClickListener copyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(code)){
                WeChatUtil.copyText(code);
                showToast("复制邀请码成功");
            }
        }
    };

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.ll_invite_code_container,copyListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the code each time this screen comes back.
        presenter.loadInviteCode();
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new ShowInviteCodePresenter(this);
        }
        return presenter;
    }

    @Override
    public void showInviteCode(String code) {
        this.code = code;
        if (!TextUtils.isEmpty(code)){
            // A non-empty code needs at least six characters or charAt throws, and characters past
            // the sixth are not shown; for "A1B2C3", tv_invite_code_01 gets "A" and
            // tv_invite_code_06 gets "3".
            setText(R.id.tv_invite_code_01,String.valueOf(code.charAt(0)));
            setText(R.id.tv_invite_code_02,String.valueOf(code.charAt(1)));
            setText(R.id.tv_invite_code_03,String.valueOf(code.charAt(2)));
            setText(R.id.tv_invite_code_04,String.valueOf(code.charAt(3)));
            setText(R.id.tv_invite_code_05,String.valueOf(code.charAt(4)));
            setText(R.id.tv_invite_code_06,String.valueOf(code.charAt(5)));
        }
    }
}
