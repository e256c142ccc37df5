/*
 * Shows the device list produced by a scan. onCreateContent takes the list from the controller
 * cache under the devices key, copies it into the presenter, starts the result animation and sets
 * the count header. onAfterCreate then attaches a vertical RecyclerView whose DeviceAdapter reads
 * from that presenter. When the cache is empty or missing, the list binds to the presenter's empty
 * list.
 */
package com.module.scanresult;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.DeviceInfo;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.toast.FastClickListener;
import com.module.scan.R;

import java.util.List;

public class ScanResultWidget extends BaseWidget implements ScanResultView {


    private RecyclerView resultList;
    private DeviceAdapter adapter;
    private ScanResultPresenter presenter;
    private SVGAImageView svgaView;

    public ScanResultWidget(Context context) {
        super(context);
    }

    public ScanResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanResultWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_scan_result);
        List<DeviceInfo> devices=(List<DeviceInfo>) presenter.getController().getCache("devices",true);
        // This early return leaves svgaView null and the count text at its layout default.
        if(devices==null||devices.size()==0){
            return;
        }
        presenter.addDevices(devices);
        svgaView = (SVGAImageView) findViewById(R.id.svga);
        svgaView.loadFromSource("scan_suspicious_device.svga");
        // The count is the size of the cached list. Example: three cached devices give a header
        // showing 3.
        setText(R.id.tv_count,"共检测出"+devices.size()+"台设备");
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        resultList=(RecyclerView)findViewById(R.id.recyclerview);
        // With the item animator removed, rows change without RecyclerView's default animations.
        resultList.setItemAnimator(null);
        resultList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the presenter, not a list, so it sees whatever addDevices put there
        // earlier.
        resultList.setAdapter(adapter = new DeviceAdapter(presenter));
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_scan, clickListener);
        setViewOnClick(R.id.iv_back, clickListener);
    }

    private FastClickListener clickListener=new FastClickListener() {
        @Override
        public void onValidClick(View v) {
              if(v.getId()==R.id.tv_scan){
              }else if(v.getId()==R.id.iv_back){
                  // The back button closes the screen.
                  finish();
              }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused after that.
        if (presenter == null) {
            presenter = new ScanResultPresenter(this);
        }
        return presenter;
    }


}
