/*
 * Lets the user find another account by an 11-digit phone number and act on its follow state. For
 * VIP users, a tap on the add-friend container searches through AuthPhoneAddPresenter, which calls
 * back showUser. showUser caches the result and passes it to handleFollowingStatus, which stores
 * it as selectedUser and leads to a dialog, a toast or an immediate friend request. A touch inside
 * the operation view, or the dialog's confirm button, runs handleFollowing, which sends an SMS
 * invite, sends a request or opens the track page, loading recharge data first when the presenter
 * has none.
 */
package com.dordabex.auth.addfriend.phoneadd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braletia.shape.AnsenConstraintLayout;
import com.app.activity.BaseWidget;
import com.app.dialog.MessageDialog;
import com.app.permission.PermissionEntry;
import com.app.model.protocol.bean.Contact;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.module.auth.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthPhoneAddWidget extends BaseWidget implements AuthPhoneAddView {

    private AuthPhoneAddPresenter presenter;
    private EditText phoneInput;
    private TextView phoneText, searchTip, operationView;
    /**
     * The last user passed to handleFollowingStatus. It is cleared on resume and whenever the
     * phone text stops being 11 characters, and handleFollowing then does nothing.
     */
    private User selectedUser;
    private AnsenConstraintLayout addContainer;
    private MessageDialog dialog;
    /**
     * Search results keyed by the mobile number the server returns; searchPhone looks up the typed
     * text, so a hit needs an exact string match.
     */
    private Map<String,User> userCache;
    private final String wechatType = "wechat";
    private final String addFriendAction = "add_friend";
    private final String findFriendAction = "find_friend";
    private final String checkFriendAction = "check_friend";

    //关注状态 -2:未注册 -1:未关注 1:已关注 2:是自己的手机号
    private final int notRegistered = -2 , pendingAction = -1,alreadyFriend = 1,ownAccount = 2,unknownState = 0;

    public AuthPhoneAddWidget(Context context) {
        super(context);
    }

    public AuthPhoneAddWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthPhoneAddWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_phone_add_auth);
        phoneInput = findViewById(R.id.et_phone);
        phoneText = findViewById(R.id.tv_phone);
        addContainer = findViewById(R.id.all_add_container);
        searchTip = findViewById(R.id.tv_search_tip);
        operationView = findViewById(R.id.tv_operation);
        userCache = new HashMap<>();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Restores any recharge data cached by an earlier loadRecharge, so later actions can skip
        // reloading it.
        Recharge recharge = (Recharge) presenter.getController().getCache("recharge", false);
        presenter.setRecharge(recharge);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_operation, clickListener);
        setViewOnClick(R.id.acl_contacts_container, clickListener);
        setViewOnClick(R.id.acl_add_friend_container, clickListener);
        phoneInput.addTextChangedListener(phoneWatcher);
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_operation) {
                // Taps on the operation view are handled in onTouchEvent, so this click is ignored
                // here.
                return;
            }
            if (id == R.id.acl_wechat_container) {
                if (presenter.getRecharge() == null) {
                    presenter.loadRecharge(wechatType);
                } else {
                    runAction(wechatType);
                }
            } else if (id == R.id.acl_contacts_container) {
                pickContact();
            } else if (id == R.id.acl_add_friend_container) {
                // Searching is only for users whose isVipUser check passes; others are sent to the
                // VIP products page.
                if (presenter.isVipUser()) {
                    searchPhone();
                } else {
                    presenter.getController().getAccountRouter().openPage("url://m/products/vip");
                }
            }
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit that leaves the text at other than exactly 11 characters drops the selected
            // user and hides the result panel, so handleFollowing ignores stale results.
            if (TextUtils.isEmpty(s) || s.length() != 11) {
                selectedUser = null;
                setVisibility(addContainer, View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Branches on the selected user's following value. -2 sends an SMS invite when logged in, and
     * -1 sends a friend request. 1 opens the track page if isCurrentUser matches, otherwise runs
     * the check-friend action, loading recharge first if there is none. 2 opens the track page,
     * and other values do nothing.
     */
    private void handleFollowing() {
        if (selectedUser == null){
            return;
        }
        /**关注状态 -2:未注册 -1:未关注 1:已关注 2:是自己的手机号*/
        if (selectedUser.getFollowing() == notRegistered){
            if (presenter.checkLoggedIn()) {
                presenter.checkPhoneNumber(phoneInput.getText().toString());
            }
        }else if (selectedUser.getFollowing() == pendingAction){
            sendRequest();
        }else if (selectedUser.getFollowing() == alreadyFriend){
            if (presenter.isCurrentUser(selectedUser.getId())){
                presenter.getController().getAccountRouter().gotoCheckTrack(selectedUser);
            }else{
                if (presenter.getRecharge() == null) {
                    presenter.loadRecharge(checkFriendAction);
                } else {
                    runAction(checkFriendAction);
                }
            }
        }else if (selectedUser.getFollowing() == ownAccount){
            presenter.getController().getAccountRouter().gotoCheckTrack(selectedUser);
        }
    }

    private void pickContact() {
        // On grant, opens the contact picker; denied and force-denied results do nothing.
        PermissionManager.getInstance().requestContactsPermission(new PermissionCallback() {
            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionEntry> arrayList) {
            }

            @Override
            public void onPermissionsGranted(int requestCode) {
                presenter.getController().getAccountRouter().gotoSelectContact();
            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        }, true);
    }

    private void searchPhone() {
        if (phoneInput == null) {
            return;
        }
        String phone = phoneInput.getText().toString();
        if (phone.length() == 0) {
            showToast("手机号不能为空");
            return;
        }
        // A cached user is handled at once, and a fresh search still goes out whose result is
        // handled again through showUser.
        if (phone.length() == 11) {
            User user = userCache.get (phone);
            if (user != null){
                handleFollowingStatus(user);
            }
            presenter.searchUserByPhone(phone);
        } else {
            showToast("请输入11位的手机号码");
            setVisibility(addContainer, View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (operationView != null) {
            // Both sides use screen coordinates: getGlobalVisibleRect gives the view's visible
            // bounds on screen, which are matched against the event's raw position.
            Rect rect = new Rect();
            operationView.getGlobalVisibleRect(rect);
            //如果点在控件内
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                handleFollowing();
            }
        }
        return super.onTouchEvent(event);
    }

    public String getSharePhone() {
        return null == phoneInput.getText() ? "" : phoneInput.getText().toString();
    }

    public void sendRequest() {
        // phoneText is filled by showUser, so a request goes out only after a search result was
        // shown.
        if (phoneText != null && !TextUtils.isEmpty(phoneText.getText())) {
            presenter.sendFriendRequest(selectedUser);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 30 with RESULT_OK is handled, and the intent must carry a Contact
        // under the "contact" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            Contact contact = (Contact) data.getSerializableExtra("contact");
            if (TextUtils.isEmpty(contact.getPhone())) {
                return;
            }
            presenter.setSelectedContact(contact);
            // Spaces are stripped, so "123 4567 8901" becomes "12345678901", the 11 characters
            // searchPhone requires.
            String phone = contact.getPhone().replace(" ", "");
            phoneInput.setText(phone);
            moveCursorToEnd();
        }
    }

    public void moveCursorToEnd() {
        if (phoneInput.getText() != null && phoneInput.getText().length() > 0) {
            phoneInput.setSelection(phoneInput.getText().length());
        }
    }

    @Override
    public void showUser(User user) {
        // Only users that have a mobile number are cached; the panel then shows the typed number,
        // not the server's.
        if (null != user && !TextUtils.isEmpty(user.getMobile())){
            userCache.put(user.getMobile(),user);
        }
        setText(phoneText, phoneInput.getText().toString());
        handleFollowingStatus(user);
    }

    @Override
    public void onResume() {
        super.onResume();
        setVisibility(addContainer, View.GONE);
        selectedUser = null;
        // A Contact passed as the page parameter fills the phone field as given, without stripping
        // spaces or setting the presenter's contact.
        Contact contact = (Contact) getParam();
        if (contact != null) {
            phoneInput.setText(contact.getPhone());
        }
    }

    @Override
    public void showRequestSent() {
        setText(R.id.tv_operation, "已发送申请");
    }

    public void showFollowingDialog(User user){
        // An empty error_reason shows nothing. States 2, -1 and 0 only toast the reason, while -2,
        // 1 and any other value open the shared dialog, whose confirm button reruns
        // handleFollowing on the current selection.
        if (TextUtils.isEmpty(user.getError_reason())){
            return;
        }else if (selectedUser.getFollowing() == ownAccount
            ||selectedUser.getFollowing() == pendingAction || selectedUser.getFollowing() == unknownState){
            showToast(user.getError_reason());
            return;
        }
        // The dialog is built once and reused; its content and confirm text are reset before each
        // show.
        if (null == dialog){
            dialog = new MessageDialog(getContext(), "提示", "", "", "取消", "", new MessageDialog.ButtonListener() {
                @Override
                public void onConfirm(String title, String btn) {
                    handleFollowing();
                }
            });
        }
        dialog.setContentText(user.getError_reason());
        dialog.setConfirmText(user.getFollowing_text());
        dialog.applyButtonColors();
        dialog.show();
    }

    private void handleFollowingStatus(User user){
        selectedUser = user;
        if (null == user){
            return;
        }
        // The final int fields can serve as case labels because they are constant variables
        // initialized with literals.
        switch (user.getFollowing()){
            /**关注状态 -2:未注册 -1:未关注 1:已关注 2:是自己的手机号*/
            case notRegistered:
                // This prompt and button label become the dialog's content and confirm text.
                user.setError_reason("该手机号还未注册，是否立即短信邀请好友？");
                user.setFollowing_text("立即邀请");
                break;
            // A user who is not yet followed gets an empty reason, so no dialog appears, and the
            // request is sent at once through handleFollowing.
            case pendingAction:
                user.setError_reason("");
                handleFollowing();
                break;
            case alreadyFriend:
                user.setError_reason("该手机号已是您的好友");
                user.setFollowing_text("查看位置");
                break;
            case ownAccount:
                showToast("本账户手机号");
                break;
        }
        showFollowingDialog(user);
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new AuthPhoneAddPresenter(this);
        }
        return presenter;
    }

    @Override
    public void runAction(String type) {
        // Actions run only when the logged-in check passes.
        if (presenter.checkLoggedIn()) {
            // add_friend sends the request, find_friend searches unless a user is already
            // selected, and check_friend opens the track page for the current selection.
            if (TextUtils.equals(addFriendAction, type)) {
                sendRequest();
            } else if (TextUtils.equals(findFriendAction, type)) {
                if (null == selectedUser) {
                    searchPhone();
                } else {
                    handleFollowing();
                }
            } else if (TextUtils.equals(checkFriendAction, type)) {
                presenter.getController().getAccountRouter().gotoCheckTrack(selectedUser);
            }
        }
    }
}
