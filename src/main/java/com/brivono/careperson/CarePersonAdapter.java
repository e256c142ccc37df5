/*
 * Binds the presenter's user list to a RecyclerView and adds one trailing row for the add button.
 * Taps on the two side buttons, on row bodies and on the add button all go through one shared
 * fast-click listener. That listener reads the row position back from each view's tag and fetches
 * the User from the presenter. What a row shows depends on whether it is the logged-in user, on
 * the numeric follow status and on the viewer's VIP flag. The option, remark and unfollow dialogs
 * call presenter methods by position, so that position must still match the presenter's list when
 * a dialog confirms.
 */
package com.brivono.careperson;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.dialog.InputDialog;
import com.app.dialog.MessageDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.item.CategoryItem;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.module.careperson.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the care person list.
 */
public class CarePersonAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    // 关注关系成员变量和常量
    private final int followStatusNone = 0;
    /**
     * Follow status values compared with User.getFollowing(). Status 1 shows the action buttons
     * and the option menu, 0 hides the operation area and shows the tip, and 3 and 5 show other
     * button sets.
     */
    private final int followStatusFollowing = 1;
    private final int followStatusMutual = 3;
    private final int followStatusBlocked = 5;

    private final String placeholderText1 = "";
    private final String placeholderText2 = "";
    private final String placeholderText3 = "";
    private final String placeholderText4 = "";
    private final String placeholderText5 = "";
    private final String placeholderText6 = "";
    private final String placeholderText7 = "";

    /**
     * The button type is given only to the last position, and getItemLayoutId maps it to the
     * bottom-button layout; every other type gets the care-person row layout.
     */
    private final int viewTypeButton = 1000;
    private final int viewTypeItem = 1001;

    private CarePersonPresenter presenter;
    private ImagePresenter imageLoader;
    private List<CategoryItem> menuItems;
    private MessageDialog unfollowDialog;
    private InputDialog remarkDialog;

    /**
     * Used for getString in the menu titles and the remark dialog, so it must be set before
     * initMenuItems runs.
     */
    private Context context2;
    /**
     * Built on the first showOptionMenu call and reused afterwards; only its listener is replaced
     * on each show.
     */
    private SelectCategoryDialog optionDialog;

    /**
     * Shared fast-click listener for self-card and item actions.
     */
    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            int viewId = v.getId();
            // The row position is read from the tag keyed by the clicked view's id; convert
            // attaches this listener together with that tag for every view it binds.
            int index = (Integer) v.getTag(viewId);
            // For the add-button row the position equals getUserCount(), which getUser2 treats as
            // out of range, so user is null there; the tv_add branch returns before user is used.
            User user = presenter.getUser2(index);
            // Both side buttons share this branch. The action is picked by the button's current
            // text, which convert set, and the comparisons run in order, so the first matching
            // text wins.
            if (viewId == R.id.atv_container_right || viewId == R.id.atv_container_left) {
                TextView tv = (TextView)v;
                if (TextUtils.equals(tv.getText(), "")) {
                    if (user == null) {
                        return;
                    }
                    // The recharge value comes from the last list response held by the presenter.
                    // Navigation happens only when checkProtocol returns true for this user.
                    user.setRecharge(presenter.getUserListRequest().getRecharge());
                    boolean isNeedRecharge = presenter.checkProtocol(user, true);
                    if (isNeedRecharge) {
                        presenter.getController2().gotoCheckTrack(user);
                        return;
                    }
                } else if (TextUtils.equals(tv.getText(), "")||TextUtils.equals(tv.getText(), "")) {
                    applyUserAction(user);
                    return;
                } else if (TextUtils.equals(tv.getText(), "")) {
                    showOptionMenu(index);
                    return;
                } else if (TextUtils.equals(tv.getText(), "")) {
                    presenter.cancelLocationShare(index);
                    return;
                } else if (TextUtils.equals(tv.getText(), "")) {
                    presenter.unfollowUser(index);
                    return;
                } else if (TextUtils.equals(tv.getText(), "")) {
                    presenter.blockUser(index);
                    return;
                }
                // Every side-button tap ends here, so it never falls through to the row-body
                // handling below.
                return;
            } else if (viewId == R.id.tv_add) {
                presenter.getController2().gotoAddFriend();
                return;
            }
            // A row-body tap on the viewer's own row, or by a VIP viewer, goes to applyUserAction.
            // Otherwise only a followed user (status 1) opens the option menu, and any other
            // status does nothing.
            if (isSelf(user.getId()) || presenter.getCurrentUser().isVip()) {
                applyUserAction(user);
                return;
            }
            if (user.getFollowing() == followStatusFollowing) {
                showOptionMenu(index);
            }
        }
    };


    /**
     * Creates the adapter.
     *
     * @param context app or view context
     * @param presenter presenter that owns the list state
     */
    public CarePersonAdapter(Context context, CarePersonPresenter presenter) {
        context2 = context;
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
        menuItems = new ArrayList<>();
        initMenuItems();
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == viewTypeButton) {
            return R.layout.item_bottom_button;
        } else {
            return R.layout.item_care_person;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the add-button row. For example, with 3 users getItemCount is 4, so
        // position 3 gets the button type and positions 0 to 2 get the item type.
        if (position == getItemCount() - 1) {
            return viewTypeButton;
        } else {
            return viewTypeItem;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the add button. Without a presenter only that row exists.
        if (presenter != null) {
            return presenter.getUserCount() + 1;
        } else {
            return 1;
        }
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, int position) {
        if (presenter == null) {
            return;
        }
        int viewType = getItemViewType(position);
        if (viewType == viewTypeButton) {
            // The button row only needs its tv_add view tagged with the position; no user is
            // bound.
            viewHolder.setOnClickListenerWithTag(R.id.tv_add, clickListener, position);
            return;
        }

        User user = presenter.getUser2(position);
        if (user == null) {
            return;
        }

        // Every visibility is reset first because a recycled holder keeps the state from its
        // previous user.
        viewHolder.setVisibility(R.id.ll_container_operation, View.VISIBLE);
        viewHolder.setVisibility(R.id.atv_container_left,View.GONE);
        viewHolder.setVisibility(R.id.atv_container_right, View.GONE);
        viewHolder.setVisibility(R.id.tv_tip, View.GONE);
        viewHolder.setVisible(R.id.pb_wait, false);

        viewHolder.setText(R.id.tv_name, user.getShowName());
        viewHolder.setText(R.id.tv_time, user.getLast_active_text());

        // A null or empty location is shown as an empty string.
        String location = TextUtils.isEmpty(user.getLocation()) ? "" : user.getLocation();

        // Other users get follow-status controls only while logged in. The self row, which the
        // presenter keeps at index 0, and every row shown while logged out take the else branch.
        if (!isSelf(user.getId()) && presenter.isLoggedIn()) {
            // 默认显示状态（用户属性显示）
            if (user.getFollowing() == followStatusFollowing) {
                // 强调的vip状态标志设置
                viewHolder.setSelected(R.id.iv_location_n, presenter.getCurrentUser().isVip() ? false : true);
                // Button texts set here are what clickListener compares to choose an action, so a
                // text and its click branch must be changed together.
                viewHolder.setTextOrHide(R.id.atv_container_left, "");
                viewHolder.setTextOrHide(R.id.atv_container_right, presenter.getCurrentUser().isVip() ? "" : "");
            } else if (user.getFollowing() == followStatusNone) {
                // 已解除关注显示效果 -- 无其他操作
                viewHolder.setVisibility(R.id.ll_container_operation, View.GONE);
                // A user with status 0 gets no buttons, only the tip.
                viewHolder.setVisibility(R.id.tv_tip, View.VISIBLE);
            } else if (user.getFollowing() == followStatusMutual) {
                viewHolder.setTextOrHide(R.id.atv_container_left, "");
                viewHolder.setTextOrHide(R.id.atv_container_right, "");
            } else if (user.getFollowing() == followStatusBlocked) {
                // Status 5 shows only the right button. Any status other than these four keeps
                // both buttons hidden from the reset above.
                viewHolder.setTextOrHide(R.id.atv_container_right, "");
            }
        } else {
            // On the self row the spinner follows the presenter's loading flag, which the
            // fragment's location listener sets while no address is known.
            viewHolder.setText(R.id.tv_name, "");
            viewHolder.setVisible(R.id.pb_wait, presenter.isLoading());
            viewHolder.setTextOrHide(R.id.atv_container_left, "");
            viewHolder.setSelected(R.id.iv_location_n, false);
        }

        // Only fuzzy users go through showLocation, which may blur the text; all others get plain
        // text.
        if (user.isFuzzy()) {
            showLocation(viewHolder.getTextView(R.id.tv_location), location, user);
        } else {
            viewHolder.setText(R.id.tv_location, location);
        }
        imageLoader.displayImage(user.getAvatar_url(), viewHolder.getImageView(R.id.riv_avatar), R.mipmap.icon_default_avatar);
        // Every bind re-attaches the shared listener with this row's current position, so the tags
        // stay in step whenever a notify call rebinds the row.
        viewHolder.setOnClickListenerWithTag(R.id.atv_container_left, clickListener, position);
        viewHolder.setOnClickListenerWithTag(R.id.atv_container_right, clickListener, position);
        viewHolder.setItemClickListener(clickListener, position);
    }

    /**
     * Shows fuzzy location text when the account is not VIP.
     */
    public void showLocation(TextView textView, String location, User user) {
        // The span wraps the whole location, and the blur is applied only to part or all of it
        // below.
        SpannableString spannableString = new SpannableString(location);
        //第一步：关闭当前视图的硬件加速
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        //第二部：设置模糊效果（NORMAL正常样式，INNER内模糊，OUTER外模糊，SOLID内模糊，背景不模糊）
        if (!presenter.getCurrentUser().isVip() && !isSelf(user.getId()) && !TextUtils.isEmpty(location)) {
            // Blurs only for a non-VIP viewer looking at another user with a non-empty location.
            // With 7 or more characters the first six stay readable: for example, a 10-character
            // location blurs characters 6 to 9. Shorter text is blurred entirely. The software
            // layer is set even when no blur is applied, because MaskFilter spans are not drawn
            // under hardware acceleration.
            if (location.length() >= 7) {
                spannableString.setSpan(new MaskFilterSpan(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL)), 6, location.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new MaskFilterSpan(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL)), 0, location.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Set in every case, so a recycled view never keeps an earlier span.
        textView.setText(spannableString);
    }

    private boolean isSelf(int userId) {
        // Compares against the logged-in user from the presenter, so the self row and the viewer's
        // own id always match here.
        return presenter.getCurrentUser().getId() == userId;
    }

    /**
     * Passes the user to the controller when it is the current user or a followed one.
     */
    public void applyUserAction(User user) {
        // Acts only for the viewer's own row or a followed user (status 1). It copies the recharge
        // value and navigates only when checkProtocol returns true.
        if (isSelf(user.getId())||user.getFollowing() == followStatusFollowing) {
            user.setRecharge(presenter.getUserListRequest().getRecharge());
            boolean isNeedRecharge = presenter.checkProtocol(user, true);
            if (isNeedRecharge) {
                presenter.getController2().gotoFriendsRemindList(user);
            }
        }

    }
    /**
     * Initializes the side menu item list.
     */
    public void initMenuItems() {
        // Titles here must match the exact strings compared in showOptionMenu, because the
        // selected action is chosen by title text, not by index.
        menuItems.add(new CategoryItem("\u5230\u8fbe/\u79bb\u5f00\u5730\u70b9\u63d0\u9192", 0xff1b2234));
        menuItems.add(new CategoryItem(context2.getString(R.string.change_nickname), 0xff000000));
        menuItems.add(new CategoryItem("\u53d6\u6d88\u4e92\u76f8\u5173\u5fc3", 0xff000000));
    }

    /**
     * Shows the option dialog for the selected row.
     */
    public void showOptionMenu(final int position) {
        if (optionDialog == null) {
            optionDialog = new SelectCategoryDialog(context, menuItems);
        }
        // The listener is replaced on each call so that the captured position is the row that
        // opened the menu.
        optionDialog.setOnCategoryClickListener(new SelectCategoryDialog.CategoryClickListener() {
            @Override
            public void onCategorySelected(int index, CategoryItem category) {
                // Uses the same recharge and checkProtocol gate as the side buttons, then passes
                // the user id as a string.
                if (TextUtils.equals(category.getTitle(), "\u5230\u8fbe/\u79bb\u5f00\u5730\u70b9\u63d0\u9192")) {
                    // Arrival and departure reminder for the selected friend.
                    User user = presenter.getUser2(position);
                    if (user == null) {
                        return;
                    }
                    user.setRecharge(presenter.getUserListRequest().getRecharge());
                    boolean isNeedRecharge = presenter.checkProtocol(user, true);
                    if (isNeedRecharge) {
                        presenter.getController2().gotoLocationRemind(String.valueOf(user.getId()));
                        return;
                    }
                } else if (TextUtils.equals(category.getTitle(),context2.getString(R.string.change_nickname))) {
                    // Edit the remark or nickname shown for this friend.
                    showRemarkDialog(position);
                    return;
                } else if (TextUtils.equals(category.getTitle(),"\u53d6\u6d88\u4e92\u76f8\u5173\u5fc3")) {
                    // Remove this friend from the care list.
                    showUnfollowDialog(position);
                } else {
                    // Reached only if a title matches none of the three menu entries.
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
            }
        });
        optionDialog.show();
    }

    /**
     * Shows the editable remark dialog for the friend.
     */
    public void showRemarkDialog(int position) {
        // The dialog shows the current display name as its starting text. The remark is sent with
        // this user's id, but updateRemark applies it by position when the response arrives.
        final User user = presenter.getUser2(position);
        if (user == null) {
            return;
        }
        remarkDialog = new InputDialog(context, context2.getString(R.string.change_nickname), user.getShowName(), new InputDialog.InputListener() {
            @Override
            public void onInput(String text) {
                // Call the interface and update the remark
                presenter.updateRemark(String.valueOf(user.getId()), text,position);
            }
        });
        remarkDialog.show();
    }

    /**
     * Shows the confirmation before removing one friend from the care list.
     */
    public void showUnfollowDialog(int position) {
        // A new dialog is built for each call. On confirm, deleteUser looks the user up again by
        // position and removes that User object after the server answers.
        final User user = presenter.getUser2(position);
        if (user == null) {
            return;
        }
        // Built for each call so the confirmation acts on the selected friend.
        unfollowDialog = new MessageDialog(context, "\u53d6\u6d88\u4e92\u76f8\u5173\u5fc3", "\u53d6\u6d88\u540e\u5c06\u65e0\u6cd5\u5171\u4eab\u4f4d\u7f6e\u4fe1\u606f\n\u5386\u53f2\u76f8\u5173\u6570\u636e\u4e5f\u4f1a\u5f7b\u5e95\u79fb\u9664", "", "delete_friend", new MessageDialog.ButtonListener() {
            @Override
            public void onCancel(String tag) {
            }
            @Override
            public void onConfirm(String tag, String text) {
                presenter.deleteUser(String.valueOf(user.getId()),position);
            }
        });
        unfollowDialog.show();
    }

}
