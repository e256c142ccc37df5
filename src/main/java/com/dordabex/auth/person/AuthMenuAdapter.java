/*
 * Binds a presenter-owned list of AppMenu entries to RecyclerView rows, showing optional left and
 * right icons, right-side text and color, and a title. Two entries, matched by URL, get a switch
 * instead of the right arrow: location sharing and system notifications. Turning one of these off
 * opens a confirmation dialog. Turning one on, or confirming, calls the matching presenter update,
 * and cancelling flips the switch back without firing its listener. Row clicks read the AppMenu
 * stored on the row in convert and then show its tip, open the recharge dialog or navigate to its
 * URL.
 */
package com.dordabex.auth.person;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.Controllers;
import com.app.dialog.MessageDialog;
import com.app.model.protocol.bean.AppMenu;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.auth.R;

public class AuthMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Source of menu data, current user state and all actions; the adapter keeps no list of its
     * own.
     */
    private AuthPersonPresenter presenter;
    private ImagePresenter imageLoader;
    /**
     * Confirmation dialogs for switching off location sharing and notifications; each is built on
     * first use and reused after that.
     */
    private MessageDialog dialog;
    private MessageDialog notifyDialog;

    /**
     * One listener is shared by every row's switch. The row position comes from the switch's tag,
     * keyed by the switch's own view id and set at the end of convert; a switch bound at position
     * 3 resolves to presenter.getAppMenu(3). Entries with other URLs have their switch hidden, so
     * the listener ignores them.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (int) buttonView.getTag(buttonView.getId());
            AppMenu appMenu = presenter.getAppMenu(position);
            if (TextUtils.equals(appMenu.getUrl(), "app://location/share")) {
                showShareLocationDialog((SwitchButton) buttonView, isChecked);
            } else if (TextUtils.equals(appMenu.getUrl(), "app://notify/setting")) {
                showNotifyDialog((SwitchButton) buttonView, isChecked);
            }
        }
    };

    public AuthMenuAdapter(AuthPersonPresenter presenter) {
        this.presenter = presenter;
        imageLoader=new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_personal_menu_auth;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        AppMenu appMenu = presenter.getAppMenu(position);
        if (appMenu == null) return;
        // An empty icon URL hides the view with GONE, so it takes no space in the row.
        if (!TextUtils.isEmpty(appMenu.getIcon_url())) {
            holder.setVisibility(R.id.iv_icon, View.VISIBLE);
            imageLoader.displayImage(appMenu.getIcon_url(), holder.getImageView(R.id.iv_icon));
        } else {
            holder.setVisibility(R.id.iv_icon, View.GONE);
        }
        if (!TextUtils.isEmpty(appMenu.getRight_icon_url())) {
            holder.setVisibility(R.id.iv_icon_right, View.VISIBLE);
            imageLoader.displayImage(appMenu.getRight_icon_url(), holder.getImageView(R.id.iv_icon_right));

        } else {
            holder.setVisibility(R.id.iv_icon_right, View.GONE);
        }
        holder.setTextOrHide(R.id.tv_right, appMenu.getRight_content());
        // The color is applied only when one is given; Color.parseColor accepts forms such as
        // "#FF6600" and throws IllegalArgumentException on a format it does not know.
        if(!TextUtils.isEmpty(appMenu.getRight_color())){
            holder.setTextColor(R.id.tv_right, Color.parseColor(appMenu.getRight_color()));
        }
        // The row keeps its AppMenu under the tv_title id key, and MenuClickListener reads it back
        // from there, so a click sees the entry most recently bound to this row.
        holder.itemView.setTag(R.id.tv_title, appMenu);
        holder.setText(R.id.tv_title, appMenu.getTitle());

        /**-------------【处理switch按钮事件】---------------**/
        if (TextUtils.equals(appMenu.getUrl(), "app://location/share")) {
            ((SwitchButton) holder.findView(R.id.switch_button)).setCheckedImmediatelyNoEvent(presenter.getCurrentUser().getShare_location() == 1);
            holder.setVisibility(R.id.switch_button, View.VISIBLE);
            holder.setVisibility(R.id.iv_right, View.GONE);
        } else if (TextUtils.equals(appMenu.getUrl(), "app://notify/setting")) {
            ((SwitchButton) holder.findView(R.id.switch_button)).setCheckedImmediatelyNoEvent(presenter.getCurrentUser().isNotify_status());
            holder.setVisibility(R.id.switch_button, View.VISIBLE);
            holder.setVisibility(R.id.iv_right, View.GONE);
        } else {
            holder.setVisibility(R.id.switch_button, View.GONE);
            holder.setVisibility(R.id.iv_right, View.VISIBLE);
        }
        ((SwitchButton) holder.findView(R.id.switch_button)).setOnCheckedChangeListener(checkedChangeListener);
        // Stores the adapter position as an Integer under the switch's id; the checked listener
        // unboxes it with an int cast.
        holder.findView(R.id.switch_button).setTag(holder.findView(R.id.switch_button).getId(), position);
    }

    /**
     * 显示共享位置对话框
     */
    private void showShareLocationDialog(SwitchButton switchButton, boolean checked) {
        // Only switching off asks for confirmation; switching on updates right away.
        if (!checked) {
            if (dialog == null) {
                dialog = new MessageDialog(context, "位置共享", "关闭位置共享，您的好友将无法查询您的位置，确认关闭？", "", new MessageDialog.ButtonListener() {
                    @Override
                    public void onConfirm(String confirm, String tag2) {
                        presenter.updateShareLocation(switchButton, false);
                    }

                    @Override
                    public void onCancel(String cancel) {
                        // Cancelling restores the on state without calling the change listener, so
                        // no second dialog opens.
                        switchButton.setCheckedImmediatelyNoEvent(true);
                    }
                });
            }
            dialog.applyButtonColors();
            dialog.show();
        } else {
            presenter.updateShareLocation(switchButton, true);
        }
    }

    private void showNotifyDialog(SwitchButton switchButton, boolean checked) {
        if (!checked) {
            if (notifyDialog == null) {
                notifyDialog = new MessageDialog(context, "系统通知", "关闭系统通知将无法接受好友位置通知，确认关闭？", "", new MessageDialog.ButtonListener() {
                    @Override
                    public void onConfirm(String confirm, String tag2) {
                        presenter.updateNotifyStatus(switchButton, false);
                    }

                    @Override
                    public void onCancel(String cancel) {
                        switchButton.setCheckedImmediatelyNoEvent(true);
                    }
                });
            }
            notifyDialog.applyButtonColors();
            notifyDialog.show();
        } else {
            presenter.updateNotifyStatus(switchButton, true);
        }
    }


    /**
     * Sets the switch to the opposite of the given state without firing its listener;
     * revertSwitch(sb, true) leaves sb unchecked.
     */
    public void revertSwitch(SwitchButton sb, boolean checked) {
        sb.setCheckedImmediatelyNoEvent(!checked);
    }

    @Override
    public void onHolderCreated(BaseViewHolder viewHolder) {
        super.onHolderCreated(viewHolder);
        // Each holder gets one click listener for its lifetime. The listener looks up the entry at
        // click time instead of capturing one, because the holder is rebound to other positions.
        viewHolder.itemView.setOnClickListener(new MenuClickListener(viewHolder));
    }

    @Override
    public int getItemCount() {
        return presenter.getAppMenus().size();
    }

    /**
     * 菜单点击监听
     */
    class MenuClickListener implements View.OnClickListener {

        private BaseViewHolder holder;

        public MenuClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            AppMenu appMenu = (AppMenu) holder.itemView.getTag(R.id.tv_title);
            MLog.e("jordan","appmenu"+appMenu);
            // An entry with no URL but a tip only shows the tip. With no URL and no tip, the click
            // falls through to navigateTo with the empty URL.
            if (TextUtils.isEmpty(appMenu.getUrl())&&!TextUtils.isEmpty(appMenu.getTip())) {
                presenter.getView().showToast(appMenu.getTip());
                return;
            }
            // The VIP popup URL opens the recharge dialog with the recharge data from the
            // presenter's menu list instead of navigating.
            if (TextUtils.equals(appMenu.getUrl(), "app://popup/vip")) {
                Controllers.settings().showRechargeDialog(presenter.getAppMenuList().getRecharge());
                return;
            }
            presenter.navigateTo(appMenu.getUrl());

        }
    }
}
