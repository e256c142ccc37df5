/*
 * Shows the current fake-call settings and opens the pages that edit each one. Each resume reloads
 * the configs through the presenter, which calls showConfigs to fill the right-hand labels. The
 * list rows put the presenter's config into the controller cache under one shared key and then
 * open the list page. The send button starts the fake call only once a config has loaded. A result
 * with request code 28 updates the caller-name label in place.
 */
package com.dordabex.fakecallsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.FakeCallConfigs;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.module.callpolice.R;

public class FakeCallSettingWidget extends BaseWidget implements FakeCallSettingView {
    private FakeCallSettingPresenter presenter;

    public FakeCallSettingWidget(Context context) {
        super(context);
    }

    public FakeCallSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeCallSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onCreateContent() {
        loadLayout(R.layout.widget_fake_call_setting);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so values changed on another screen are shown again when the
        // user comes back.
        presenter.loadConfigs();
    }

    protected void addViewAction() {
        setViewOnClick(R.id.rl_from, clickListener);
        setViewOnClick(R.id.rl_ring, clickListener);
        setViewOnClick(R.id.rl_content, clickListener);
        setViewOnClick(R.id.rl_time, clickListener);
        setViewOnClick(R.id.tv_send, clickListener);

    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            if (view.getId() == R.id.rl_from) {
                // An empty string goes out as the current name when no config has loaded yet.
                presenter.getController().getAccountRouter().gotoFromPerson(presenter.getConfig() == null ? "" : presenter.getConfig().getName());
            } else if (view.getId() == R.id.rl_ring) {
                if (presenter.getConfig() != null) {//有数据才传
                    // The three list rows share this cache key and differ only in the list type
                    // string they pass on.
                    presenter.getController().putCache("fake_call_configs", presenter.getConfig());
                }
                presenter.getController().getAccountRouter().gotoCallSettingList("ring_and_shock");
            } else if (view.getId() == R.id.rl_content) {
                if (presenter.getConfig() != null) {//有数据才传
                    presenter.getController().putCache("fake_call_configs", presenter.getConfig());
                }
                presenter.getController().getAccountRouter().gotoCallSettingList("call_content");
            } else if (view.getId() == R.id.rl_time) {
                if (presenter.getConfig() != null) {//有数据才传
                    presenter.getController().putCache("fake_call_configs", presenter.getConfig());
                }
                presenter.getController().getAccountRouter().gotoCallSettingList("call_time");
            } else if (view.getId() == R.id.tv_send) {
                // Without loaded configs there is nothing to pass to the fake-call page, so the
                // user gets a retry toast instead.
                if (presenter.getConfig() == null) {
                    showToast("伪装来电信息获取失败，请稍后再尝试");
                    return;
                }
                presenter.getController().getAccountRouter().gotoFakeCall(presenter.getConfig());
            }
        }
    };

    @Override // 页面结果回调
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (28 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // Only a RESULT_OK reply for request code 28 is read; the name comes in the str
                // extra and replaces the label without a reload.
                String name = data.getStringExtra("str");
                setText(R.id.tv_from_right, name);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter on first use; onResume and the click listener use the field set
        // here.
        if (presenter == null) {
            presenter = new FakeCallSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showConfigs(FakeCallConfigs pageInfo) {
        // A null config leaves every label as it is. Ring and audio names are written only when
        // those parts exist, while the name and delay name are set as given.
        if (pageInfo == null) {
            return;
        }
        setText(R.id.tv_from_right, pageInfo.getName());
        if (pageInfo.getRing() != null) {
            setText(R.id.tv_ring_right, pageInfo.getRing().getName());
        }
        if (pageInfo.getAudio() != null) {
            setText(R.id.tv_content_right, pageInfo.getAudio().getName());
        }
        setText(R.id.tv_time_right, pageInfo.getDelay_name());
    }

}
