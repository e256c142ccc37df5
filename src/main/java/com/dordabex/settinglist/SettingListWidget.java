/*
 * Settings screen that shows one option list, chosen by the type string passed as its parameter,
 * plus sound and vibration switches for the ringtone type. It creates its presenter lazily, gives
 * it the cached call configuration, starts loading the list and attaches the adapter. Switch flips
 * go to the presenter, whose callbacks either refresh the list or reset a switch. Switch values
 * coming from the server are applied through the no-event setter, so showing them does not send
 * them back as updates.
 */
package com.dordabex.settinglist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.audio2.AudioPlayer;
import com.app.model.protocol.bean.FakeCallConfigs;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.callpolice.R;

public class SettingListWidget extends BaseWidget implements SettingListView {


    /**
     * Mirror the server's sound and shock flags; user changes go to the presenter under the keys
     * sound and shock.
     */
    private SwitchButton soundSwitch, shockSwitch;
    private RecyclerView recyclerView;
    private SettingListPresenter presenter;
    private SettingChoiceAdapter adapter;

    private CompoundButton.OnCheckedChangeListener soundListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            presenter.updateSwitch(b, "sound");
        }
    };
    private CompoundButton.OnCheckedChangeListener shockListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            presenter.updateSwitch(b, "shock");
        }
    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_call_time);
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        shockSwitch = findViewById(R.id.sb_shock);
        soundSwitch = findViewById(R.id.sb_ring);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The item animator is off, so the full-list refresh after each tap redraws rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        adapter = new SettingChoiceAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // With an empty parameter the screen stays bare: no list request, no adapter and no
        // switches.
        String type = getParamStr();
        if (!TextUtils.isEmpty(type)) {
            // Set before loadVoices so the response handler can match the saved delay, ring or
            // audio.
            FakeCallConfigs configs = (FakeCallConfigs) presenter.getController().getCache("fake_call_configs", true);
            presenter.setCallConfigs(configs);
            updateTexts(type);
            presenter.loadVoices(type);
            if ("ring_and_shock".equals(type)) {
                setVisibility(R.id.ll_switch_container, VISIBLE);
            }
            // The adapter reads the presenter's list directly and holds no data of its own.
            setupRecyclerView();
        }
    }

    /**
     * Chooses the title, list heading and bottom tip by type; the ringtone type has no tip, and an
     * unknown type blanks all three.
     */
    public void updateTexts(String type) {
        setText(R.id.txt_top_center, "call_time".equals(type) ? "来电时间" : "ring_and_shock".equals(type) ? "铃声和震动" :
                "call_content".equals(type) ? "来电语音内容" : "");
        setText(R.id.tv_list_title, "call_time".equals(type) ? "选择来电时间" : "ring_and_shock".equals(type) ? "选择铃声" :
                "call_content".equals(type) ? "选择语音内容" : "");
        setText(R.id.tv_bottom_tip, "call_time".equals(type) ? "设置来电时间后请不要关闭App，不要按home键返回桌面，不要锁屏，否则会接收不到伪装来电哦~" :
                "ring_and_shock".equals(type) ? "" : "call_content".equals(type) ? getString(R.string.app_name) + "APP为您贴心录制了适用各种场景的语音内容，请根据您的需要选择合适的语音。" : "");
    }

    @Override
    protected void addViewAction() {
        soundSwitch.setOnCheckedChangeListener(soundListener);
        shockSwitch.setOnCheckedChangeListener(shockListener);
        setViewOnClick(R.id.view_top_left, closeListener);

    }


    private FastClickListener closeListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    public SettingListWidget(Context context) {
        super(context);
    }

    public SettingListWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SettingListWidget(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Creates the presenter on the first call and returns the same instance on every later call.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SettingListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void refreshData(boolean empty) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Switches are set without firing their listeners, so showing the loaded values does not
        // call updateSwitch.
        if ("ring_and_shock".equals(presenter.getType())) {
            soundSwitch.setCheckedImmediatelyNoEvent(presenter.getVoiceList().getSound() == 1);
            shockSwitch.setCheckedImmediatelyNoEvent(presenter.getVoiceList().getShock() == 1);
        }
    }


    @Override
    public void setSwitchChecked(boolean checked, String key) {
        if ("sound".equals(key)) {
            soundSwitch.setCheckedImmediatelyNoEvent(checked);
        } else if ("shock".equals(key)) {
            shockSwitch.setCheckedImmediatelyNoEvent(checked);
        }
    }

    @Override
    public void onSwitchUpdated(boolean checked, String key) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any ringtone preview when the screen is destroyed.
        AudioPlayer.getInstance().release();
    }

    @Override
    public void onDownloadSuccess() {

    }

    @Override
    public void onDownloadFailed() {

    }

    @Override
    public void onSettingSaved() {

    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }
}
