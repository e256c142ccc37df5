/*
 * Owns the fixed list of check targets shown in the grid and turns a selection into navigation to
 * the camera check. The constructor fills the list once. The adapter reads it through getItem and
 * getItems, and on a tap it calls onItemSelected, which requests permissions first and navigates
 * only when they are granted.
 */
package com.module.checklist;

import com.app.permission.PermissionCallback;
import com.app.permission.PermissionEntry;
import com.app.permission.PermissionManager;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.module.scan.R;

import java.util.ArrayList;
import java.util.List;

public class CheckListPresenter extends BaseProtocolPresenter {
    private CheckListView view;
    /**
     * Created once and only refilled in place, so references handed out by getItems stay valid.
     */
    private List<CheckItem> items;

    public CheckListPresenter(CheckListView view) {
        this.view = view;
        items = new ArrayList<>();
        loadItems();
    }

    /**
     * 返回presenter对应的view
     */
    @Override
    public BaseView getView() {
        return view;
    }

    public void loadItems() {
        // Clearing first keeps repeated calls from duplicating entries; the list always ends with
        // these 15 items in this order.
        items.clear();
        items.add(new CheckItem("烟感器", R.mipmap.icon_smoke_detector));
        items.add(new CheckItem("插座", R.mipmap.icon_socket));
        items.add(new CheckItem("床头柜", R.mipmap.icon_bedside_table));
        items.add(new CheckItem("电视", R.mipmap.icon_tv));
        items.add(new CheckItem("镜子", R.mipmap.icon_mirror));
        items.add(new CheckItem("路由器", R.mipmap.icon_router));
        items.add(new CheckItem("淋浴头", R.mipmap.icon_shower_head));
        items.add(new CheckItem("电视柜", R.mipmap.icon_tv_ark));
        items.add(new CheckItem("衣柜", R.mipmap.icon_wardrobe));
        items.add(new CheckItem("沙发", R.mipmap.icon_sofa));
        items.add(new CheckItem("花瓶", R.mipmap.icon_vase));
        items.add(new CheckItem("空调", R.mipmap.icon_air_conditioner));
        items.add(new CheckItem("加湿器", R.mipmap.icon_humidifier));
        items.add(new CheckItem("遥控器", R.mipmap.icon_remote_control));
        items.add(new CheckItem("灯罩", R.mipmap.icon_chimney));
    }

    public void onItemSelected(int position) {
        PermissionManager.getInstance().request(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // The item's display name becomes the check screen's title.
                getController().getAccountRouter().gotoCameraCheck(items.get(position).getName());
            }

            // Denial, including a forced denial, leaves the user on the list with no navigation.
            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionEntry> permissionEntryList) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        }, true);
    }

    public CheckItem getItem(int position) {
        return items.get(position);
    }

    public List<CheckItem> getItems() {
        // Returns the live list itself, not a copy.
        return items;
    }
}
