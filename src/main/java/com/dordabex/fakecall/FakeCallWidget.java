/*
 * Shows a simulated incoming call driven by the FakeCallConfigs passed as the widget's param.
 * callState moves from 0 (countdown), to 1 (ringing with optional vibration and looping ring), to
 * 2 (answered). In state 2 the menu grid appears, the call audio plays through the earpiece and an
 * elapsed-time display runs. The presenter caches the ring and call audio on first use, and the
 * ring is restarted if its file arrives while still ringing. Hanging up, or three quick taps on
 * the countdown screen, finishes the widget. onDestroy cancels the timers, stops vibration and
 * releases the shared AudioPlayer.
 */
package com.dordabex.fakecall;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.audio2.AudioPlayer;
import com.app.model.protocol.bean.FakeCallConfigs;
import com.app.presenter.BasePresenter;
import com.app.thread.ThreadPoolManager;
import com.app.toast.FastClickListener;
import com.app.util.VirateUtil;
import com.module.callpolice.R;
import com.bravatro.kiwi.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 仿真来电
 */
public class FakeCallWidget extends BaseWidget implements FakeCallView {
    private FakeCallPresenter presenter;

    private GridView menuGrid;
    private TextView timeText;

    /**
     * These parallel arrays are read by the same index in getAdapter, so they must keep equal
     * length and order. The adapter matches the names 静音, 录音 and 免提 to swap icons and toggle the
     * speaker, so renaming those strings drops that behaviour.
     */
    private int[] menuIcons = {R.mipmap.icon_mute, R.mipmap.icon_call_keyboard, R.mipmap.icon_hand_free, R.mipmap.icon_add_call, R.mipmap.icon_record, R.mipmap.icon_address_book};
    private String[] menuNames = {"静音", "拨号键盘", "免提", "添加通话", "录音", "通讯录"};
    //通话计时器
    private CountDownTimer callTimer;
    //等待计时器
    private CountDownTimer startTimer;
    //通话状态 0.倒计时 1.等待接听状态 2.已经接听
    private int callState;
    //通话时间
    private long callDuration = 1800 * 1000;//这个时间等于半个小时，不会超出半个小时
    //铃声在创建时尚未缓存
    private boolean ringMissing;

    public FakeCallWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FakeCallWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeCallWidget(Context context) {
        super(context);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_facke_call);

        menuGrid = (GridView) findViewById(R.id.gv_menu);
        timeText = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        menuGrid.setAdapter(getAdapter());

        // The param must be a non-null FakeCallConfigs, because its ring and audio URLs are read
        // right away.
        FakeCallConfigs configs = (FakeCallConfigs) getParam();
        presenter.setConfig(configs);

        //预加载铃声和通话声音
        File file = new File(presenter.getCachePath(configs.getRing().getUrl()));
        if (!file.exists()) {
            // Records that the ring was absent at start, so onDownloadSuccess knows a later
            // download should restart it.
            ringMissing = true;
            presenter.downloadFile2(configs.getRing().getUrl());
        }
        file = new File(presenter.getCachePath(configs.getAudio().getUrl()));
        if (!file.exists()) {
            presenter.downloadFile2(configs.getAudio().getUrl());
        }

        setText(R.id.tv_name, configs.getName());

        // A delay of 0 goes straight to ringing and the call screen. Any other delay shows the
        // countdown screen first, and its onFinish repeats these same steps.
        if (configs.getDelay() == 0) {
            //等待来电状态
            callState = 1;
            //震动
            if (presenter.getConfig().getShock() == 1) {
                startVibration();
            }
            setVisibility(R.id.rl_start, View.GONE);
            setVisibility(R.id.ctl_content, View.VISIBLE);

            //铃声
            if (presenter.getConfig().getSound() == 1) {
                AudioPlayer.getInstance().play(presenter.getCachePath(configs.getRing().getUrl()), true, null);
            }
        } else {
            startDelayCountdown(configs.getDelay());
        }
    }

    /**
     * Builds new unselected items on each call, so a fresh adapter starts with every toggle off.
     */
    public FakeCallMenuAdapter getAdapter() {
        List<FakeCallMenuItem> objects = new ArrayList<FakeCallMenuItem>();
        for (int i = 0; i < menuNames.length; i++) {
            objects.add(new FakeCallMenuItem(false, menuNames[i], menuIcons[i]));

        }
        return new FakeCallMenuAdapter(getContext(), objects);
    }

    /**
     * 等待开始倒计时
     */
    private void startDelayCountdown(int delay) {
        callState = 0;
        setText(R.id.tv_start_tip, getString(R.string.fake_callstart_tip, delay));
        // Only the first call creates and starts the timer. The extra second lets the first tick
        // show the delay itself: delay 5 runs 6000 ms, and about 5999 ms left shows 5.
        if (startTimer == null) {
            startTimer = new CountDownTimer((delay + 1) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    setText(R.id.tv_start_num, "" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    // Enters ringing with the same steps as the zero-delay path in onAfterCreate.
                    callState = 1;
                    if (presenter.getConfig().getShock() == 1) {
                        startVibration();
                    }
                    setVisibility(R.id.ctl_content, View.VISIBLE);
                    setVisibility(R.id.rl_start, View.GONE);

                    if (presenter.getConfig().getSound() == 1) {
                        AudioPlayer.getInstance().play(presenter.getCachePath(presenter.getConfig().getRing().getUrl()), true, null);
                    }
                }
            };
            startTimer.start();
        }
    }

    private boolean vibrating;

    /**
     * 开始震动
     */
    private void startVibration() {
        vibrating = true;
        VirateUtil.vibrate(getActivity(), new long[]{100, 200, 300, 400}, 2);
    }

    /**
     * 停止震动
     */
    private void stopVibration() {
        // The flag makes cancelling happen only after startVibration, so repeated stops do
        // nothing.
        if (vibrating) {
            vibrating = false;
            VirateUtil.virateCancle(getActivity());
        }

    }

    private FastClickListener actionClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            // Hang up finishes in any state. Answer stops vibration under the same shock setting
            // that started it.
            if (id == R.id.tv_hangup) {
                finish();
            } else if (id == R.id.tv_answer) {
                if (presenter.getConfig().getShock() == 1) {
                    stopVibration();
                }
                //开始
                startCall();
            } else if (id == R.id.tv_setting) {
                presenter.getController2().gotoSetting();
            }
        }
    };

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_hangup, actionClickListener);
        setViewOnClick(R.id.tv_answer, actionClickListener);
        setViewOnClick(R.id.tv_setting, actionClickListener);
        setViewOnClick(R.id.rl_start, startClickListener);
        menuGrid.setOnItemClickListener(onMenuItemClickListener);
    }

    /**
     * 点击接听按钮后开始进入通话
     */
    private void startCall() {
        // The ring player is released before the call audio plays from its cache path. The
        // earpiece is then forced, and the 免提 menu item can later switch to the speaker through
        // the same player.
        callState = 2;
        setVisibility(menuGrid, View.VISIBLE);
        setVisibility(R.id.tv_answer, View.GONE);
        AudioPlayer.getInstance().release();
        AudioPlayer.getInstance().play(presenter.getCachePath(presenter.getConfig().getAudio().getUrl()), null);
        //默认开始的时候听筒
        AudioPlayer.getInstance().disableSpeaker();
        // The null check keeps a single timer. Each tick shows elapsed seconds: 1,735,000 ms left
        // of 1,800,000 gives 65. Ticks stop once the half hour ends.
        if (callTimer == null) {
            callTimer = new CountDownTimer(callDuration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    setText(timeText, "" + TimeUtil.formatDuration((callDuration - millisUntilFinished) / 1000));
                }

                @Override
                public void onFinish() {

                }
            };
            callTimer.start();
        }
    }

    private AdapterView.OnItemClickListener onMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

        }
    };

    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_start) {
                handleExitTap();
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Created lazily here; the other methods use the field directly and rely on this having
        // run first.
        if (presenter == null)
            presenter = new FakeCallPresenter(this);
        return presenter;
    }

    @Override
    public void onDownloadSuccess() {
        // Called on the download thread; the ring is restarted on the main thread, where the call
        // state changes.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Acts only if the ring was missing at creation, the call is still ringing and
                // sound is on. It runs after either download succeeds, releasing the current
                // player so the ring restarts from the cached file.
                if (ringMissing && callState == 1 && presenter.getConfig().getSound() == 1) {
                    AudioPlayer.getInstance().release();
                    AudioPlayer.getInstance().play(presenter.getCachePath(presenter.getConfig().getRing().getUrl()), true, null);
                }
            }
        });
    }

    @Override
    public void onDownloadFailure() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled and cleared, so no further tick or finish runs after teardown.
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        if (startTimer != null) {
            startTimer.cancel();
            startTimer = null;
        }
        if (presenter.getConfig().getShock() == 1) {
            stopVibration();
        }

        // Re-enables the speaker before releasing the player, undoing the earpiece default that
        // startCall set.
        AudioPlayer.getInstance().enableSpeaker();
        AudioPlayer.getInstance().release();
    }

    long[] tapTimes = new long[3];

    /**
     * tapTimes holds the uptimes of the last three taps, oldest first. Each tap shifts them left
     * and appends the current time. The widget finishes only when the oldest is within 1000 ms:
     * taps at 5000, 5300 and 5700 finish. The array is then cleared, so another exit needs three
     * new taps.
     */
    private void handleExitTap() {
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
        if (tapTimes[0] < SystemClock.uptimeMillis() - 1000) return;
        tapTimes = new long[3];
        finish();
    }
}
