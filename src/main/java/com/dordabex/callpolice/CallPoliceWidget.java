/*
 * Emergency contact screen that shows the presenter's contacts in a RecyclerView and sends an
 * alert to them on demand. A contact can be added either by picking from a user list or by typing
 * a mobile number. onCreateContent loads the layout and the menu entries, and onAfterCreate
 * attaches the adapter and then starts loadContacts. The presenter answers through
 * updateEmptyState, onUsersLoaded and showMessage. The picker entries are rebuilt from the
 * presenter's users each time a non-empty user list arrives.
 */
package com.dordabex.callpolice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.item.CategoryItem;
import com.app.dialog.InputDialog;
import com.app.dialog.MessageDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.module.callpolice.R;

import java.util.ArrayList;
import java.util.List;

public class CallPoliceWidget extends BaseWidget implements CallPoliceView {
    private CallPolicePresenter presenter;
    private RecyclerView recyclerView;
    private EmergencyContactAdapter contactAdapter;
    private InputDialog addPhoneDialog;
    private MessageDialog noContactDialog;
    /**
     * Entries for the user picker; only onUsersLoaded fills them, so the list stays empty until
     * users arrive.
     */
    private List<CategoryItem> contactItems = new ArrayList<>();
    /**
     * The two add-contact choices; their titles are also the keys that showMenuDialog matches on.
     */
    private List<CategoryItem> menuItems = new ArrayList<>();

    public CallPoliceWidget(Context context) {
        super(context);
    }

    public CallPoliceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallPoliceWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_call_polic);
        recyclerView = findViewById(R.id.recyclerview);
        loadMenuItems();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_add, clickListener);
        setViewOnClick(R.id.tv_send_now, clickListener);
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_add) {
                showMenuDialog();
            } else if (id == R.id.tv_send_now) {
                presenter.sendAlert();
            }
        }
    };

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The adapter is set up before loadContacts, so it already exists when the first reply
        // calls updateEmptyState and notifyDataSetChanged.
        setupRecyclerView();
        presenter.loadContacts();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, a full refresh redraws the rows without change animations.
        recyclerView.setItemAnimator(null);
        contactAdapter = new EmergencyContactAdapter(presenter);
        recyclerView.setAdapter(contactAdapter);
    }

    private void loadMenuItems() {
        menuItems.clear();
        menuItems.add(new CategoryItem("从关心的人选择", 0xFF1B2234));
        menuItems.add(new CategoryItem("输入手机号", 0xFF1B2234));
    }

    private void showMenuDialog() {
        final SelectCategoryDialog dialog = new SelectCategoryDialog(getContext(), this.menuItems);
        dialog.setOnCategoryClickListener(new SelectCategoryDialog.CategoryClickListener() {
            @Override
            public void onCategorySelected(int position, CategoryItem categoryItem) {
                // The choice is matched by title text, so a title changed in loadMenuItems must be
                // changed here too. The picker branch dismisses the menu first, while the phone
                // branch leaves it open beneath the input dialog.
                if (TextUtils.equals("从关心的人选择",categoryItem.getTitle())) {
                    dialog.dismiss();
                    showContactPicker();
                } else if (TextUtils.equals("输入手机号",categoryItem.getTitle())) {
                    showPhoneInputDialog();
                }
            }
        });
        dialog.show();
    }

    private void showPhoneInputDialog() {
        // Built on the first call and reused afterwards, so its listener and empty-input message
        // are set only once.
        if (addPhoneDialog == null) {
            addPhoneDialog = new InputDialog(getContext(), "输入手机号", "", "请输入要添加紧急联系人的手机号", 3, new InputDialog.InputListener() {
                @Override
                public void onInput(String inputValue) {
                    if (TextUtils.isEmpty(inputValue)) {
                        return;
                    }
                    presenter.addContactByMobile(inputValue);
                }
            });
            addPhoneDialog.setEmptyMessage("请输入手机号码");
        }
        addPhoneDialog.show();
    }

    private void showContactPicker() {
        // With no users loaded, a prompt offers the phone-number route instead of an empty picker.
        if (contactItems == null || contactItems.isEmpty()) {
            showNoContactDialog();
            return;
        }

        final SelectCategoryDialog dialog = new SelectCategoryDialog(getContext(), this.contactItems);
        dialog.setOnCategoryClickListener(new SelectCategoryDialog.CategoryClickListener() {
            @Override
            public void onCategorySelected(int position, CategoryItem data) {
                // Each pick sends an add request for the User attached to the item; the picker
                // stays open, so several users can be added in turn.
                presenter.addContact(data.getUser());
            }
        });
        dialog.show();
    }

    private void showNoContactDialog() {
        if (noContactDialog == null) {
            noContactDialog = new MessageDialog(getContext(), "提示", "您暂未添加关心的人，是否输入手机号快速添加紧急联系人？", "立即添加", "", new MessageDialog.ButtonListener() {
                @Override
                public void onConfirm(String tag, String inputValue) {
                    // The prompt is closed before the phone input dialog opens, so the two are not
                    // stacked.
                    noContactDialog.dismiss();
                    showPhoneInputDialog();
                }

                @Override
                public void onCancel(String tag) {
                }
            });
        }
        noContactDialog.show();
    }

    private MessageDialog messageDialog;

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CallPolicePresenter(this);
        }
        return presenter;
    }

    @Override
    public void updateEmptyState(boolean isEmpty, int position) {
        // The data area and the empty text are toggled in opposite directions, and the add button
        // is visible in both cases.
        setVisibility(R.id.g_data_controller, !isEmpty);
        setVisibility(R.id.tv_empty, isEmpty);
        setVisibility(R.id.tv_add, View.VISIBLE);

        // Only a non-empty list refreshes the adapter; when the list is empty, the data area is
        // hidden instead.
        if (!isEmpty && contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUsersLoaded(boolean isEmpty) {
        // An empty user list keeps whatever contactItems already held.
        if (!isEmpty) {
            contactItems.clear();
            for (User contact : presenter.getUsers()) {
                // Each item keeps its User, so the picker can pass that User to addContact.
                contactItems.add(new CategoryItem(contact.getNickname(), 0xFF1B2234, contact));
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        // A dialog is built for each message; any earlier one is closed first.
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        messageDialog = new MessageDialog(getContext(), "提示", msg, "我知道了", "", new MessageDialog.ButtonListener() {
            @Override
            public void onCancel(String tag) {
            }
            @Override
            public void onConfirm(String tag, String inputValue) {
            }
        });
        messageDialog.show();
    }
}
