/*
 * Adapter that renders the presenter's emergency contacts as rows, each showing a mobile number
 * and an avatar, and asks for confirmation before deleting one. Row data is read by position from
 * the presenter on each bind. A single shared confirmation dialog passes the chosen position back
 * to deleteContact.
 */
package com.dordabex.callpolice;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.dialog.MessageDialog;
import com.app.model.protocol.bean.EmergencyContact;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.module.callpolice.R;

public class EmergencyContactAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private CallPolicePresenter presenter;
    private ImagePresenter options;
    private MessageDialog dialog;
    // Position of the contact the delete dialog currently refers to
    private int deletePosition;

    public EmergencyContactAdapter(CallPolicePresenter presenter) {
        this.presenter = presenter;
        // The avatar loader is built with the default circle avatar resource.
        options = new ImagePresenter(R.mipmap.icon_circle_avatar_default);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_emergency_contact;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, int position) {
        EmergencyContact contact = presenter.getContact(position);
        // A position the presenter cannot resolve leaves the row unbound.
        if (contact == null) return;
        
        // 设置联系人电话
        baseViewHolder.setText(R.id.tv_phone, contact.getMobile());

        options.displayImage(contact.getAvatar_url(),baseViewHolder.getImageView(R.id.iv_avatar));
        
        // 设置删除按钮点击事件
        baseViewHolder.setOnClickListenerWithTag(R.id.iv_delete, deleteClickListener, position);
        baseViewHolder.setItemClickListener(deleteClickListener, position);
    }

    @Override
    public int getItemCount() {
        if (presenter.getUsers() == null) {
            return 0;
        }
        // The row count is the size of the presenter's contacts list, the same list that
        // getContact indexes.
        return presenter.getContacts().size();
    }
    private FastClickListener deleteClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            // The position is read back from the tag stored under the clicked view's own id, and
            // only a view whose id is iv_delete opens the dialog.
            int position = (int) view.getTag(id);
            if (id == R.id.iv_delete) {
                // Kept in a field because the dialog is built once and its confirm handler reads
                // the latest position when confirm is pressed, not the position from when it was
                // built.
                deletePosition = position;
                if (dialog == null) {
                    dialog = new MessageDialog(context, "提示", "确认删除该紧急联系人？", "确定删除", "delete", new MessageDialog.ButtonListener() {
                        @Override
                        public void onConfirm(String tag, String inputValue) {
                            presenter.deleteContact(deletePosition);
                        }

                        @Override
                        public void onCancel(String tag) {
                        }
                    });
                }
                dialog.show();
            }
        }
    };
}
