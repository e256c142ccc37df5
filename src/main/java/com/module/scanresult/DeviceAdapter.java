/*
 * Recycler adapter for the scan result list. It reads rows by position straight from
 * ScanResultPresenter's device list, so the item count and the bound data come from the same list.
 */
package com.module.scanresult;

import android.graphics.Color;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.DeviceInfo;
import com.module.scan.R;

public class DeviceAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private ScanResultPresenter presenter;

    public DeviceAdapter(ScanResultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_scan_result;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, int position) {
        DeviceInfo deviceInfo=presenter.getDevice(position);
        // The current device gets white text, a current-device suffix and its own icon. Every
        // other entry is labelled suspicious, in red with the suspicious-device icon.
        if(deviceInfo.isCurrent()){
            viewHolder.setTextColor(R.id.tv_type,Color.WHITE);
            viewHolder.setText(R.id.tv_type,deviceInfo.getHostname()+"(当前设备)");
            viewHolder.setImageRes(R.id.iv_type,R.mipmap.icon_current_device);
        }else{
            viewHolder.setTextColor(R.id.tv_type,Color.RED);
            viewHolder.setText(R.id.tv_type,deviceInfo.getHostname()+"(可疑设备)");
            viewHolder.setImageRes(R.id.iv_type,R.mipmap.icon_suspicious_device);
        }
        // The IP line is set outside the branch because every row shows it.
        viewHolder.setText(R.id.tv_ip,"IP："+deviceInfo.getIp());

    }

    @Override
    public int getItemCount() {
        return presenter.getDevices().size();
    }
}
