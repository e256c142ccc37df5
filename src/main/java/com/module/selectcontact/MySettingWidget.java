/*
 * Settings screen that sends taps on its rows to the presenter's controller: the about page, the
 * user agreement and privacy policy web pages, and a logout flow. Logout first asks for
 * confirmation in a MessageDialog, then sends the user controller's logout request. Only when the
 * response reports no error does it hand off to the controller's local logout.
 */
package com.module.selectcontact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.controller.Controllers;
import com.app.dialog.MessageDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.module.setting.R;

public class MySettingWidget extends BaseWidget implements MySettingView {


    private MySettingPresenter presenter;

    public MySettingWidget(Context context) {
        super(context);
    }

    public MySettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_setting);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_user_agreement, clickListener);
        setViewOnClick(R.id.rl_privacy_policy, clickListener);
        setViewOnClick(R.id.rl_about_me, clickListener);
        setViewOnClick(R.id.tv_logout, clickListener);
    }

    /**
     * Rows without a branch here do nothing; each branch matches one of the four ids registered in
     * addViewAction.
     */
    private FastClickListener clickListener=new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            if(view.getId()==R.id.rl_about_me){
                presenter.getController2().gotoAboutMe();
            }else if(view.getId()==R.id.tv_logout){
                // The logout flag is passed to the dialog and comes back in its callbacks; the
                // callback here does not read it.
                new MessageDialog(getContext(), "提示", "确定退出登录？", "确认", "logout", dialogCallback).show();
            }else if(view.getId()==R.id.rl_user_agreement){
                presenter.getController2().openWebPage("url://m/agreements/user",true);
            }else if(view.getId()==R.id.rl_privacy_policy){
                presenter.getController2().openWebPage("url://m/agreements/privacy",true);
            }
        }
    };

    /**
     * Cancel does nothing; confirm starts the logout request.
     */
    private MessageDialog.ButtonListener dialogCallback =new MessageDialog.ButtonListener() {

        @Override
        public void onCancel(String flag) {

        }

        @Override
        public void onConfirm(String message, String flag) {
            logout();
        }
    };

    private void logout() {
        Controllers.user().logout(new RequestDataCallback() {
            @Override
            public void dataCallback(Object protocol) {
                handleLogoutResult((BaseProtocol) protocol);
            }

            public void handleLogoutResult(BaseProtocol result) {
                // A null response shows the failure toast and stops.
                if(result==null){
                    showToast("退出失败");
                    return;
                }
                // The response's error_reason is shown before the outcome is checked, for success
                // and failure alike.
                showToast(result.getError_reason());
                if(result.isErrorNone()){
                    // Local logout through the controller runs only when isErrorNone is true, with
                    // both arguments null.
                    presenter.getController2().logout(null, null);
                }
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused after that.
        if (presenter == null) {
            presenter = new MySettingPresenter(this);
        }
        return presenter;
    }


}
