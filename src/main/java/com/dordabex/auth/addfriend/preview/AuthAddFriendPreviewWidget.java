/*
 * Shows the add-friend entry screen, which offers adding someone by phone, by invitation code or
 * from contacts, plus a VIP icon for users without VIP. Every tap goes through one click listener,
 * which routes to the presenter's controller. The contacts route first asks for contacts
 * permission and only on grant closes this screen and opens contact selection. The presenter is
 * created lazily in getPresenter, so that must have run before onResume or any click reads the
 * presenter field.
 */
package com.dordabex.auth.addfriend.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionEntry;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.module.auth.R;

import java.util.List;

/**
 * 添加好友组件
 *
 **/
public class AuthAddFriendPreviewWidget extends BaseWidget implements AuthAddFriendView {

    private AuthAddFriendPresenter presenter;

    public AuthAddFriendPreviewWidget(Context context) {
        super(context);
    }

    public AuthAddFriendPreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthAddFriendPreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_add_friend_preview_auth);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The VIP icon is shown only to users without VIP, and it is re-checked on every resume so
        // a change in VIP status shows up when the widget comes back.
        setVisibility(R.id.iv_vip, !presenter.isVipUser());
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_phone_add, clickListener);
        setViewOnClick(R.id.tv_invitation_code_add, clickListener);
        setViewOnClick(R.id.tv_address_add, clickListener);
        setViewOnClick(R.id.iv_vip, clickListener);
    }

    private void requestPermission() {
        PermissionManager.getInstance().requestContactsPermission(new PermissionCallback() {
            @Override
            public void onForceDenied(int i) {

            }

            @Override
            public void onPermissionsDenied(int i, List<PermissionEntry> list) {

            }

            // Denial and forced denial do nothing; only a grant closes this widget and then opens
            // contact selection.
            @Override
            public void onPermissionsGranted(int i) {
                //确定
                AuthAddFriendPreviewWidget.this.finish();
                presenter.getController2().gotoSelectContact();
            }
        }, true);
    }

    /**
     * Single listener for all four tappable views, told apart by view id.
     */
    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_phone_add) {
                presenter.getController2().gotoPhoneAdd(null);
            } else if (id == R.id.tv_invitation_code_add) {
                presenter.getController2().gotoInviteCode();
            } else if (id == R.id.tv_address_add) {
                requestPermission();
            } else if (id == R.id.iv_vip) {
                // The VIP icon opens the VIP products page through the app's url route.
                presenter.navigateTo("url://m/products/vip");
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new AuthAddFriendPresenter(this);
        }
        return presenter;
    }
}
