/*
 * Hosts two fragments in one container and switches between them from a RadioGroup, starting on
 * the invite-code tab. Each fragment is created and added the first time its tab is chosen. After
 * that it is hidden and shown rather than replaced, so the same instance is kept across tab
 * switches. A lazily created presenter backs the widget.
 */
package com.dordabex.auth.addfriend.invitationcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.module.auth.R;
import com.dordabex.auth.addfriend.invitationcode.enterinvitecode.EnterInviteCodeFragment;
import com.dordabex.auth.addfriend.invitationcode.showinvitecode.ShowInviteCodeFragment;

public class AuthInviteCodeAddWidget extends BaseWidget implements AuthInviteCodeAddView {
    private AuthInviteCodeAddPresenter presenter;
    private RadioGroup radioGroup;
    /**
     * Null until its tab is first chosen; switchTab uses null to decide between adding and
     * showing.
     */
    private ShowInviteCodeFragment codeFragment;
    private EnterInviteCodeFragment friendFragment;
    public AuthInviteCodeAddWidget(Context context) {
        super(context);
    }

    public AuthInviteCodeAddWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthInviteCodeAddWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_invite_code_auth);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Shows the first tab's fragment directly, then checks its radio button so the group
        // matches what is shown.
        switchTab(R.id.rb_invite_code);
        radioGroup.check(R.id.rb_invite_code);
    }
    private void switchTab(int checkedId){
        // Both fragments are hidden first in the same transaction, so only the chosen one is
        // visible after commit. An unrecognised id leaves every fragment hidden.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);

        if (checkedId == R.id.rb_invite_code) {
            // The first visit adds the fragment to the container, and later visits show the
            // existing instance, so it is never added twice.
            if (codeFragment == null) {
                codeFragment = new ShowInviteCodeFragment();
                transaction.add(R.id.container,codeFragment);
            } else {
                transaction.show(codeFragment);
            }

        } else if (checkedId == R.id.rb_invite_friend) {
            if (friendFragment == null) {
                friendFragment = new EnterInviteCodeFragment();
                transaction.add(R.id.container,friendFragment);
            } else {
                transaction.show(friendFragment);
            }
        }
        // commit schedules the transaction on the main thread rather than applying it immediately.
        transaction.commit();
    }
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments already created can be hidden; the null checks skip any whose tab has not
        // been opened.
        if (friendFragment != null) {
            transaction.hide(friendFragment);
        }
        if (codeFragment != null) {
            transaction.hide(codeFragment);
        }
    }

    @Override
    protected void addViewAction() {
        radioGroup.setOnCheckedChangeListener(checkChangeListener);
    }

    private RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_invite_code) {
                switchTab(R.id.rb_invite_code);
            } else if (checkedId == R.id.rb_invite_friend) {
                switchTab(R.id.rb_invite_friend);
            }
        }
    };

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            v.getId();
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter on the first call and returns the same instance afterwards.
        if (presenter == null) {
            presenter = new AuthInviteCodeAddPresenter(this);
        }
        return presenter;
    }
}
