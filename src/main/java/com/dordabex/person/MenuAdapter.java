/*
 * Builds the profile menu list from the presenter's menus, loading optional left and right icons
 * and showing an optional coloured right-hand label. Each row stores its bound menu on the item
 * view. One click listener per holder reads that menu and either shows a tip, opens the recharge
 * dialog, or asks the presenter to navigate to the menu's URL.
 */
package com.dordabex.person;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.Controllers;
import com.app.model.protocol.bean.AppMenu;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.module.person.R;

public class MenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private PersonPresenter presenter;
    private ImagePresenter imageLoader;

    public MenuAdapter(PersonPresenter presenter) {
        this.presenter = presenter;
        this.imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_personal_menu;
    }

    @Override
    protected void convert(final BaseViewHolder holder, int position) {
        // getMenu uses List.get, which throws for a bad index. The null check only guards null
        // entries.
        AppMenu menu = presenter.getMenu(position);
        if (menu == null) {
            return;
        }
        // Icons without a URL are set to GONE, so they take no space in the row.
        if (!TextUtils.isEmpty(menu.getIcon_url())) {
            holder.setVisibility(R.id.iv_icon, View.VISIBLE);
            imageLoader.loadImage(menu.getIcon_url(), holder.getImageView(R.id.iv_icon));
        } else {
            holder.setVisibility(R.id.iv_icon, View.GONE);
        }

        if (!TextUtils.isEmpty(menu.getRight_icon_url())) {
            holder.setVisibility(R.id.iv_icon_right, View.VISIBLE);
            imageLoader.loadImage(menu.getRight_icon_url(), holder.getImageView(R.id.iv_icon_right));
        } else {
            holder.setVisibility(R.id.iv_icon_right, View.GONE);
        }
        holder.setTextOrHide(R.id.tv_right, menu.getRight_content());
        if (!TextUtils.isEmpty(menu.getRight_color())) {
            holder.setTextColor(R.id.tv_right, Color.parseColor(menu.getRight_color()));
        }
        // The bound menu is kept on the item view under the tv_title id. The click listener then
        // always reads the menu currently shown, not a position captured earlier.
        holder.itemView.setTag(R.id.tv_title, menu);
        holder.setText(R.id.tv_title, menu.getTitle());
        // The divider is hidden on the last row. With 4 menus it shows at positions 0 to 2 and is
        // hidden at 3.
        holder.setVisible(R.id.view_line_split, position != getItemCount() - 1);
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // The listener is attached once when the holder is created, not on every bind.
        holder.itemView.setOnClickListener(new MenuClickListener(holder));
    }

    class MenuClickListener implements View.OnClickListener {
        private BaseViewHolder holder;

        public MenuClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            AppMenu appMenu = (AppMenu) holder.itemView.getTag(R.id.tv_title);
            MLog.e("perrin", "appmenu" + appMenu);
            if (TextUtils.isEmpty(appMenu.getUrl())
                    && !TextUtils.isEmpty(appMenu.getTip())) {
                presenter.getView().showToast(appMenu.getTip());
            } else if (TextUtils.equals(appMenu.getUrl(), "app://popup/vip")) {
                Controllers.settings().showRechargeDialog(presenter.getMenuListData().getRecharge());
            } else {
                presenter.navigateTo(appMenu.getUrl());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the presenter's live list, which loadMenus clears and refills in place.
        return presenter.getMenus().size();
    }


}
