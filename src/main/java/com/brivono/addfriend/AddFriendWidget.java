/*
 * Lets the user find another account by phone number, either typed or filled in from a picked
 * contact, and then act on it. Reaching exactly 11 characters starts a search through
 * AddFriendPresenter. Results are stored in userCache by mobile and rendered by showUser, which
 * sets selectedUser. Actions that need Recharge data check the presenter first; when it has none,
 * fetchRecharge is called with a type string that comes back through handleAddType once loaded.
 * Touches inside the operation label's screen rectangle run handleOperation, which branches on the
 * selected user's following value.
 */
package com.brivono.addfriend;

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
import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionEntry;
import com.app.permission.PermissionManager;
import com.app.model.protocol.bean.Contact;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.toast.FastClickListener;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.module.careperson.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendWidget extends BaseWidget implements AddFriendView {

    private EditText phoneInput;
    private TextView phoneText;
    private TextView searchTip;
    private TextView operationView;
    private User selectedUser;

    /**
     * Found users keyed by mobile. A repeat search can show a result at once, and loadCachedUser
     * can look up the user behind the displayed phone.
     */
    private Map<String, User> userCache;

    private AnsenConstraintLayout addContainer;

    private AddFriendPresenter presenter;

    private SVGAImageView guideVideo;

    public AddFriendWidget(Context context) {
        super(context);
    }

    public AddFriendWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddFriendWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.layout_add_friend);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        addContainer = (AnsenConstraintLayout) findViewById(R.id.all_add_container);
        searchTip = (TextView) findViewById(R.id.tv_search_tip);
        operationView = (TextView) findViewById(R.id.tv_operation);
        // Runs before onAfterCreate, so presenter must already exist here (created via
        // getPresenter); getClientConfig may still return null here.
        if (presenter.getClientConfig() != null) {
            MLog.i("ansen", "视频svga:"+presenter.getClientConfig().getGuide_video_url());
        }
        guideVideo = (SVGAImageView) findViewById(R.id.svga);
        userCache = new HashMap<>();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Restores Recharge that an earlier fetchRecharge stored in the controller cache, so
        // actions on a new widget may skip the request.
        presenter.setRecharge((Recharge) presenter.getController().getCache("recharge", false));
        if (presenter.getClientConfig() != null) {
            guideVideo.loadSvga(presenter.getClientConfig().getGuide_video_url());
        }
    }

    /**
     * These type strings travel from the click handlers through fetchRecharge and back into
     * handleAddType, where they are matched with TextUtils.equals. Renaming one side alone breaks
     * the dispatch.
     */
    private final String wechatType = "wechat";
    private final String addFriendType = "add_friend";
    private final String findFriendType = "find_friend";
    private final String checkFriendType = "check_friend";

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            // The operation label is handled through onTouchEvent instead, so a click on it is
            // ignored here.
            if (id == R.id.tv_operation) {
                return;
            }
            if (id == R.id.tv_find_location) {
                // Without Recharge the presenter fetches it and then calls handleAddType with the
                // same type; with Recharge the action runs at once.
                if (presenter.getRecharge() == null) {
                    presenter.fetchRecharge(findFriendType);
                } else {
                    handleAddType(findFriendType);
                }
            } else if (id == R.id.acl_wechat_container) {
                if (presenter.getRecharge() == null) {
                    presenter.fetchRecharge(wechatType);
                } else {
                    handleAddType(wechatType);
                }
            } else if (id == R.id.acl_contacts_container) {
                pickContact();
            }
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any text other than exactly 11 characters drops the selection and hides the result.
            // Reaching 11 starts a search, and going from 11 to 12 characters hides the shown user
            // again.
            if (TextUtils.isEmpty(s)) {
                selectedUser = null;
                setVisibility(addContainer, View.GONE);
            } else if (s.length() == 11) {
                searchByPhone();
            } else {
                selectedUser = null;
                setVisibility(addContainer, View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_find_location, clickListener);
        setViewOnClick(R.id.acl_wechat_container,clickListener);
        setViewOnClick(R.id.acl_contacts_container,clickListener);
        phoneInput.addTextChangedListener(phoneWatcher);
    }

    // Acts on the found user according to its following state
    private void handleOperation() {
        if (selectedUser == null) {
            return;
        }
        int following = selectedUser.getFollowing();
        // Requires login, then shares through "weixin" with the typed phone and the picked
        // contact's name.
        if (following == -2) {
            if (presenter.checkLoggedIn()) {
                ((BaseActivity) getActivity()).getShareInfo("weixin", "user", getSharePhone(),presenter.getContactName());
            }
        } else if (following == -1) {
            // Sends a follow request for the cached user behind the displayed phone.
            loadCachedUser();
        } else if (following == 1) {
            // The current user's own account opens the track screen directly; anyone else needs
            // Recharge first, fetched when absent.
            if (presenter.isCurrentUser(selectedUser.getId())) {
                presenter.getController().getAccountRouter().gotoCheckTrack(selectedUser);
            } else if (presenter.getRecharge() == null) {
                presenter.fetchRecharge(checkFriendType);
            } else {
                handleAddType(checkFriendType);
            }
        } else if (following == 2) {
            // Opens the track screen with no checks. Any following value not matched above does
            // nothing.
            presenter.getController().getAccountRouter().gotoCheckTrack(selectedUser);
        }
    }

    private void shareToWechat() {
        // Unlike the following -2 branch, this share passes an empty string and shows a loading
        // dialog first.
        showProgress(R.string.loading, true, false);
        ((BaseActivity) getActivity()).getShareInfo("weixin", "user", "");
    }

    private void pickContact() {
        // Navigation to contact selection happens only when permission is granted; both denial
        // callbacks leave the screen as it is.
        PermissionManager.getInstance().requestContactsPermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                presenter.getController().getAccountRouter().gotoSelectContact();
            }

            @Override
            public void onForceDenied(int requestCode) {

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionEntry> deniedList) {

            }
        }, true);
    }

    private void searchByPhone() {
        if(null==phoneInput)
        {return;}
        String phone = phoneInput.getText().toString();

        if (phone.length() == 0) {
            showToast("手机号不能为空");
            return;
        }

        // A cached hit is shown at once, but the search still runs so onUserFound can replace it
        // with fresh data. Lengths other than 0 or 11 show a toast and hide the result.
        if (phone.length() == 11) {
            User cachedUser = userCache.get(phone);
            if (cachedUser != null) {
                showUser(cachedUser);
            }
            presenter.searchUser(phone);
        } else {
            showToast("请输入11位的手机号码");
            setVisibility(addContainer, View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Compares raw screen coordinates with the label's global visible rectangle, so the hit
        // test does not depend on where the label sits in the layout. The event is still passed on
        // to the superclass.
        if (operationView != null) {
            Rect r = new Rect();
            operationView.getGlobalVisibleRect(r);
            if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
                handleOperation();
            }
        }
        return super.onTouchEvent(event);
    }

    public String getSharePhone() {
        return phoneInput.getText() == null ? "" : phoneInput.getText().toString();
    }

    /**
     * Uses phoneText, the phone copied in showUser, as the cache key rather than the current
     * input, so it acts on the user last displayed.
     */
    public void loadCachedUser() {
        if (phoneText == null) {
            return;
        }
        if (TextUtils.isEmpty(phoneText.getText())) {
            return;
        }
        if (userCache == null) {
            return;
        }
        // A missing cache entry passes null, which addFriend drops.
        presenter.addFriend(userCache.get(phoneText.getText().toString()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 30, the contact is stored before the phone is set, so its name goes
        // with a later follow or share. Spaces are stripped before setText fires phoneWatcher. For
        // example, "123 4567 8901" becomes "12345678901", which has 11 characters and starts a
        // search.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 30:
                    Contact contact = (Contact) data.getSerializableExtra("contact");
                    if (TextUtils.isEmpty(contact.getPhone())) {
                        return;
                    }
                    presenter.setContact(contact);
                    String phone = contact.getPhone().replace(" ", "");
                    phoneInput.setText(phone);
                    moveCursorToEnd();
                    break;
            }
        }
    }

    /**
     * Places the caret after the last character; an empty field is left as it is.
     */
    public void moveCursorToEnd() {
        if (phoneInput.getText() == null) {
            return;
        }
        if (phoneInput.getText().length() > 0) {
            phoneInput.setSelection(phoneInput.getText().length());
        }
    }

    @Override
    public void onUserFound(User user) {
        // Only users with a non-empty mobile are cached, but the result is displayed either way.
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            userCache.put(user.getMobile(), user);
        }
        showUser(user);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the result and clears the selection on every resume, so a stale user cannot be
        // acted on after returning.
        setVisibility(addContainer, View.GONE);
        selectedUser = null;
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once on first request and reused afterwards.
        if (presenter == null) {
            presenter = new AddFriendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showRequestSent() {
        setText(R.id.tv_operation, "已发送申请");
    }

    @Override
    public void handleAddType(String type) {
        // Every type requires login; without it nothing happens, even after a recharge fetch has
        // completed.
        boolean isLogined = presenter.checkLoggedIn();
        if (!isLogined) {
            return;
        }

        if (TextUtils.equals(wechatType, type)) {
            shareToWechat();
        } else if (TextUtils.equals(addFriendType, type)) {
            loadCachedUser();
        } else if (TextUtils.equals(findFriendType, type)) {
            // With no user shown yet, the find action searches the typed phone; otherwise it acts
            // on the shown user, as a touch on the label would.
            if (selectedUser == null) {
                searchByPhone();
            } else {
                handleOperation();
            }
        } else if (TextUtils.equals(checkFriendType, type)) {
            presenter.getController().getAccountRouter().gotoCheckTrack(selectedUser);
        }
    }

    private void showUser(User user) {
        // phoneText takes the input as it is at render time, and loadCachedUser later uses it as
        // the cache key.
        selectedUser = user;
        setVisibility(addContainer, View.VISIBLE);
        setText(phoneText, phoneInput.getText().toString());
        if (TextUtils.isEmpty(user.getError_reason())) {
            setVisibility(searchTip, View.GONE);
        } else {
            setText(searchTip, user.getError_reason());
            setVisibility(searchTip, View.VISIBLE);
        }
        // The colour is reset first so the highlight from an earlier user with following 2 does
        // not carry over to the next one.
        setTextColor(operationView, R.color.main_text_color);
        if (user == null) {
            return;
        }
        switch (user.getFollowing()) {
            case 2:
                setTextColor(operationView, R.color.main_text_select_color);
                break;
            default:
                break;
        }
        setText(operationView, user.getFollowing_text());
    }
}
