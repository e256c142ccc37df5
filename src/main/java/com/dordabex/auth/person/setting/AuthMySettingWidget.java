/*
 * Settings widget that loads the auth settings layout and wires up two rows. The log-off row opens
 * the log-off screen through the presenter's second controller. The log-out row asks for
 * confirmation before calling the presenter's logout. The presenter is created in getPresenter,
 * and through the view interface it closes this widget by calling finishWidget.
 */
package com.dordabex.auth.person.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.dialog.MessageDialog;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.module.auth.R;

public class AuthMySettingWidget extends BaseWidget implements AuthMySettingView {
    private AuthMySettingPresenter presenter;

    public AuthMySettingWidget(Context context) {
        super(context);
    }
    
    public AuthMySettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public AuthMySettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_setting_auth);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_log_off, clickListener);
        setViewOnClick(R.id.rl_log_out, clickListener);
    }

  
    /**
     * Both rows share this one listener and are told apart by view id; clicks arrive through
     * onValidClick.
     */
    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            if (id == R.id.rl_log_off) {
                presenter.getController2().gotoLogoff();
            } else if (id == R.id.rl_log_out) {
                showLogoutDialog();
            }
        }
    };
    
   
    private void showLogoutDialog() {
        MessageDialog dialog = new MessageDialog(getContext(), "提示", "确认退出登录？", "确认", "取消", "", new MessageDialog.ButtonListener() {
            @Override
            public void onConfirm(String tag, String inputValue) {
                // Logout is only requested while the runtime data reports the user as logged in;
                // otherwise confirming does nothing.
                if (RuntimeData.getInstance().getLoginStatus()) {
                    presenter.logout();
                }
            }
        });
        dialog.applyButtonColors();
        dialog.show();
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused afterwards, so every click path reaches the same
        // presenter.
        if (presenter == null) {
            presenter = new AuthMySettingPresenter(this);
        }
        return presenter;
    }
    
    @Override
    public void finishWidget() {
        finish();
    }
}
