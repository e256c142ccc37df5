/*
 * Screen for managing the location reminders (fences) of watched users: a name header opens a user
 * picker, the list shows the chosen user's fences, and a custom button adds a fence within the
 * server's limit. The presenter loads users on creation and again half a second after each resume.
 * Every reply refreshes the header, the list and the picker items through updateContent. Editing
 * opens either the location picker or the modification screen, and a picked address returns
 * through onActivityResult, which uses selectedPoint, stored when the edit began, to choose
 * between creating and updating.
 */
package com.brivono.locationremind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.MessageDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.item.CategoryItem;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.careperson.R;

import java.util.ArrayList;
import java.util.List;

public class LocationRemindWidget extends BaseWidget implements LocationRemindView {
    private LocationRemindPresenter presenter;
    private RecyclerView recyclerView;
    private LocationRemindAdapter adapter;
    /**
     * Passed to the picker dialog when the dialog is first created; updateContent refills this
     * same list in place instead of replacing it.
     */
    private List<CategoryItem> locations;
    /**
     * The fence being edited or deleted: set when a menu option is chosen or by editAddress, and
     * read by the delete confirmation and onActivityResult, so it must be set before either runs.
     */
    private LocationPoint selectedPoint;
    private SelectCategoryDialog locationDialog;

    public LocationRemindWidget(Context context) {
        super(context);
    }

    public LocationRemindWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationRemindWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_location_remind);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }


    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

        // An optional user id passed to the screen selects whose fences show first; without it,
        // the first loaded user is shown.
        String userId = getParamStr();
        if (!TextUtils.isEmpty(userId)) {
            presenter.setSelectedUserId(userId);
        }

        locations = new ArrayList<>();
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new LocationRemindAdapter(presenter));

        presenter.loadUsers();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume posts a reload of users and fences 500 ms later through a Handler on the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadUsers();
            }
        }, 500);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_name, clickListener);
        setViewOnClick(R.id.tv_custom, clickListener);
    }

    public void showLocationPicker() {
        if (locationDialog == null) {
            locationDialog = new SelectCategoryDialog(getContext(), locations, true);
        }

        // The listener is set again on every show. Picking a user stores its id and reloads, and
        // loadUsers then makes that user current; items without a user are ignored.
        locationDialog.setOnCategoryClickListener(new SelectCategoryDialog.CategoryClickListener() {
            @Override
            public void onCategorySelected(int position, CategoryItem category) {
                User user = category.getUser();
                if (user == null) {
                    return;
                }

                presenter.setSelectedUserId(user.getId() + "");
                presenter.loadUsers();
            }

        });
        locationDialog.show();
    }


    private FastClickListener clickListener = new FastClickListener() {

        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.tv_name) {
                showLocationPicker();
            } else if (v.getId() == R.id.tv_custom) {
                // Adding is blocked once the current user has at least the server's maximum.
                // Example: with max 5, five fences show a dialog with the limit and nothing opens,
                // while four fences let the add screen open.
                if(presenter.getFences() != null && presenter.getFences().size()>= presenter.getMaxFences())
                {
                   MessageDialog d1= new MessageDialog(getContext(),"提示",
                            "每个好友最多添加\n"+presenter.getMaxFences()+"个提醒地点","我知道了","delete",null);
                    d1.setCancelVisibility(View.GONE);
                    d1.show();
                    return;
                }
                // With no user loaded, the add-friend screen opens instead of the add-fence
                // screen.
                if (presenter.getCurrentUser2() != null) {
                    presenter.getController2().gotoModificationRemind(0, presenter.getCurrentUser2().getId() + "", null);
                } else {
                    presenter.getController2().gotoAddFriend();
                }

            }
        }
    };


    @Override
    public void updateContent(boolean isEmpty) {
        if (presenter.getCurrentUser2() != null) {
            // The header shows the nickname, or the mobile number when the nickname is empty, and
            // is hidden when no user is loaded.
            setText(R.id.tv_name, TextUtils.isEmpty(presenter.getCurrentUser2().getNickname()) ?
                    presenter.getCurrentUser2().getMobile() : presenter.getCurrentUser2().getNickname());
        }
        setVisibility(R.id.recyclerview, !isEmpty);
        setVisibility(R.id.tv_name, presenter.getCurrentUser2() != null);


        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        List<User> users = presenter.getUsers();
        // Picker items are rebuilt only when users exist, so a reply with no users keeps the
        // previous items.
        if (users != null && !users.isEmpty()) {
            locations.clear();
            for (User team : users) {
                locations.add(new CategoryItem(team.getNickname(), 0xFF1B2234, team));
            }
        }

    }

    @Override
    public void revertSwitch(int schdulePosition, boolean open, SwitchButton button) {
        // Sets the switch back to its state before the flip without firing the checked listener,
        // so no second request is sent.
        button.setCheckedImmediatelyNoEvent(!open);
    }

    @Override
    public void refreshList() {
        presenter.loadUsers();
    }

    @Override
    public void onAddSuccess() {

    }

    @Override
    public void onUpdateSuccess() {

    }

    @Override
    public void showItemMenu(final int position) {
        List<CategoryItem> options = new ArrayList<CategoryItem>();
        options.add(new CategoryItem("修改位置", 0xFF1B2234));
        options.add(new CategoryItem("删除位置", 0xFFFF305E));

        SelectCategoryDialog menu = new SelectCategoryDialog(getContext(), options);
        menu.setTitleColor(0xFF50A0F3);
        menu.setOnCategoryClickListener(new SelectCategoryDialog.CategoryClickListener() {
            @Override
            public void onCategorySelected(int position1, CategoryItem category) {
                // The fence is looked up when an option is chosen, not when the menu opens. Option
                // 0 edits: home and company fences go to the location picker, whose result comes
                // back through onActivityResult, and others open the modification screen in mode 1
                // with the fence. Option 1 asks for confirmation before deleting selectedPoint.
                selectedPoint = presenter.getFence(position);
                if (position1 == 0) {
                    if (selectedPoint.isHome() || selectedPoint.isCompany()) {
                        presenter.getController2().gotoSelectLocation(null);
                    } else {
                        presenter.getController2().gotoModificationRemind(1, "", selectedPoint);
                    }

                } else if (position1 == 1) {
                    new MessageDialog(getContext(), "提示", "您确认要删除位置信息吗？", "确认删除", "delete", deleteConfirmListener).show();
                }
            }
        });
        menu.show();

    }

    @Override
    public void editAddress(int position) {
        LocationPoint fence = presenter.getFence(position);
        // Only fences with an empty id are edited here, through the location picker; for other
        // fences a location tap does nothing.
        if (TextUtils.isEmpty(fence.getId())) {
            selectedPoint = fence;
            presenter.getController2().gotoSelectLocation(null);
        }
    }

    @Override
    public void confirmSwitchOff(final int position, final boolean open, final SwitchButton button) {
        new MessageDialog(getContext(), "提示",
                "关闭后，关心的人到达/离开位置\n您将无法收到通知，确认关闭吗?", "确认关闭", "delete", new MessageDialog.ButtonListener() {
            @Override
            public void onConfirm(String type, String tip) {
                presenter.updateFenceStatus(position, open, button);
            }

            @Override
            public void onCancel(String type) {
                // Cancel sets the switch back to on without an event, because it was already
                // flipped off when the dialog opened.
                button.setCheckedImmediatelyNoEvent(true);
            }
        }).show();
    }

    // 删除地址
    private MessageDialog.ButtonListener deleteConfirmListener = new MessageDialog.ButtonListener() {
        @Override
        public void onConfirm(String type, String tip) {
            // Deletes the fence stored in selectedPoint when the menu option was chosen; the
            // presenter then reloads the list.
            presenter.deleteFence(selectedPoint.getId());
        }

        @Override
        public void onCancel(String type) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 26 is handled; the picked address is read
        // from the controller's cache under the select_address key.
        if (Activity.RESULT_OK == resultCode && 26 == requestCode) {
            // 取回选择的地址
            LocationPoint address = (LocationPoint) presenter.getController().getCache("select_address", true);
            if (address == null) {
                return;
            }

            // The picked address keeps selectedPoint's type, and home and company fences get a
            // fixed name, so only the place changes while the fence keeps its kind.
            address.setType(selectedPoint.getType());
            if (selectedPoint.isHome()) {
                address.setName("家");
            } else if (selectedPoint.isCompany()) {
                address.setName("公司");
            }

            // With an empty id, the address is sent as a new fence for the selected user;
            // otherwise the id is copied onto it and the existing fence is updated.
            if (TextUtils.isEmpty(selectedPoint.getId())) {
                presenter.addFence(address);
            } else {
                address.setId(selectedPoint.getId());
                presenter.updateFence(address);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused; onAfterCreate and the listeners use the field
        // directly, so this must have been called first.
        if (presenter == null) {
            presenter = new LocationRemindPresenter(this);
        }
        return presenter;
    }

}
