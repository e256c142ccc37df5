/*
 * Hold-to-talk button that drives an AudioRecorder and a RecordDialog, and reports results to a
 * VoiceListener. init must run first. A long press then requests transient audio focus and starts
 * the recorder. The recorder's finish callback posts 100004, which sets recording and starts a
 * thread that adds 100 ms to voiceTime per tick and posts level, warning or auto-stop messages.
 * Touch events move the state between normal, recording and want-to-cancel. Release then
 * completes, cancels or rejects the recording, and resetState clears the flags and abandons focus.
 */
package com.braletia.chatinput.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.braletia.chatinput.R;

/**
 * 语音按钮
 */
public class VoiceButton extends AppCompatButton implements AudioRecorder.RecordCallback {


    private VoiceListener voiceListener;

    /**
     * 1 selects the press_record/release_end texts; any other value selects the recording
     * variants, and the value is also passed to RecordDialog.
     */
    private int type = 1;
    private RecordDialog mRecordDialog;
    private AudioRecorder recorder;
    private AudioManager audioManager;

    /**
     * Milliseconds since the recorder callback, advanced by 100 per timeRunnable tick; compared
     * with 500 on release and with 50000/60000 in the loop.
     */
    private long voiceTime;
    private String voiceSaveDir;
    private String savePath;//录音预览结束后的保存路径

    private final int cancelMessage = 100009;

    /**** 录音时的图片显示状态 **/
    private int state = 100001;             //当前的录音状态
    private final int TYPE_STATE_NORMAL = 100001;   // 默认状态
    private final int TYPE_STATE_RECORDING = 100002; //录音状态
    private final int TYPE_STATE_WANT_TO_CANCEL = 100003; //取消状态

    /**
     * focusGranted is set once audio focus is granted; recording is set once message 100004
     * arrives. resetState clears both.
     */
    private boolean focusGranted = false;
    private boolean recording = false;
    private boolean initialized = false;        //是否调用了初始化方法

    public VoiceButton(Context context) {
        this(context, null);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundResource(R.drawable.shape_voice_button_bg);
        setText(R.string.press_record);
    }

    /**
     * Builds the dialog, fetches the recorder for the directory, registers this view as its
     * callback and installs the long-click listener; touches are ignored until this has run.
     */
    public void init(Activity activity, String voice_save_path) {
        init(activity, voice_save_path, 1);
    }

    public void init(Activity activity, String voice_save_path, int type) {
        this.type = type;

        setText(type == 1 ? R.string.press_record : R.string.press_recording);
        this.voiceSaveDir = voice_save_path;
        mRecordDialog = new RecordDialog(activity, type);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        recorder = AudioRecorder.getInstance(voiceSaveDir);
        recorder.setRecordCallback(this);
        setOnLongClickListener(longClickListener);
        this.initialized = true;
    }

    public String getVoiceSaveDir() {
        return voiceSaveDir;
    }

    /**
     * 长按时先检查是否需要请求权限 再开始录音
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Log.i("ansen", "长按录音 是否需要请求权限");
            // Recording starts only when a listener is set, checkRecordPermission returns false
            // and canRecord returns true; the long press is consumed either way.
            if (voiceListener != null && !voiceListener.checkRecordPermission() && voiceListener.canRecord()) {
                startRecord();
            }
            return true;
        }
    };

    //开始录音
    private void startRecord() {
        voiceTime = 0;
        // Focus is requested with a null listener; resetState abandons it with the same null
        // listener.
        int audioFocusResult = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusGranted = true;
            // On a smartisan device whose flag is still unset, the recorder is not started here. A
            // message is shown, and cancelMessage fires 2 s later to start the recorder, cancel it
            // at once and reset the button.
            if (needsPermissionRequest()) {
                if (voiceListener != null) {
                    voiceListener.onShowMessage(getResources().getString(R.string.record_request_permission));
                }
                handler.sendEmptyMessageDelayed(cancelMessage, 2000);
            } else {
                Log.i("ansen", "开始录音");
                if (voiceListener != null) {
                    voiceListener.onRecordStart();
                }
                recorder.start();
            }

        } else if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.i("ansen", "111 录音出错");
            if (voiceListener != null) {
                voiceListener.onRecordError("AUDIO_FOCUS_REQUEST_FAILED");
            }
        }
    }

    /**
     * 是否需要请求权限
     * 如果没有给与过此权限  则需要先请求权限
     * 然后在请求录音权限
     */
    private boolean needsPermissionRequest() {
        // The flag is written true by message 100004 and shared with VoiceImageView through the
        // same preferences file and key, so after either view reaches that point this returns
        // false.
        boolean hasRecordPermission = readBooleanPref("record_Request_Permission");

        if (Build.MANUFACTURER.equals("smartisan") && !hasRecordPermission) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRecordError(String errMsg) {
        Log.i("ansen", "111 录音出错");
        if (voiceListener != null) {
            voiceListener.onRecordError(errMsg);
        }
    }

    @Override
    public void onRecordFinish(String sampleFile) {
        Log.i("ansen", "VoiceButton prepareFinish 录音完成:" + sampleFile);
        // Kept until release or the 60 s limit, when it is passed to onRecordComplete.
        this.savePath = sampleFile;
        handler.sendEmptyMessage(100004);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("ansen", "onTouchEvent action:" + event.getAction());
        // Until init has run, every touch is consumed here and never reaches super, so the long
        // click cannot fire.
        if (!initialized) {
            return true;
        }

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下view，下面握住某个view后，不释放事件一直收到move
                // DOWN only changes the text and background; the recorder itself starts from the
                // long-click listener.
                changeState(TYPE_STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE://移动后的某个点
                // Drags are ignored until recording is true, so moves before the recorder callback
                // leave the state as it is.
                if (recording) {
                    if (isOutOfBounds(touchX, touchY)) {
                        changeState(TYPE_STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(TYPE_STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL://可能是抬起，也可能是取消，这时候就需要判断一堆状态，确认此刻该执行的逻辑
                // Focus was never granted, as when the press ends before the long click or the
                // focus request fails, so only the UI is reset.
                if (!focusGranted) {
                    resetState();
                    return super.onTouchEvent(event);
                }

                // Example: a release at voiceTime 400 counts as too short even in the cancel zone.
                // Message 100006 dismisses the dialog one second later.
                if (!recording || voiceTime < 500) {     //录音都没开始 或者时长不够 则是正常的点击事件
                    Log.i("ansen", "长按了  但是录音时间太短");
                    mRecordDialog.showTooShort();
                    recorder.cancel();

                    handler.sendEmptyMessageDelayed(100006, 1000);
                    if (voiceListener != null) {
                        voiceListener.onRecordCancel();
                    }
                } else if (state == TYPE_STATE_RECORDING) {//正在录音的时候松开 则认为松开是完成状态
                    mRecordDialog.dismiss();

                    recorder.stop();
                    //释放按钮事件 表示录音完成 进行录音语音保存
                    if (voiceListener != null) {
                        voiceListener.onRecordComplete(savePath, voiceTime);
                    }
                } else if (state == TYPE_STATE_WANT_TO_CANCEL) {  //想要取消
                    mRecordDialog.dismiss();
                    recorder.cancel();

                    if (voiceListener != null) {
                        voiceListener.onRecordCancel();
                    }
                }
                // Clearing recording ends the timeRunnable loop at its next check.
                resetState();
                break;
            default:

                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 修改录音状态
     */
    private void changeState(int newState) {
        Log.i("ansen", "changeState 当前类型 type:" + type + " state:" + newState);
        // Repeated MOVE events in the same zone are ignored, so text, background and dialog change
        // only on an actual transition.
        if (state != newState) {
            state = newState;
            if (newState == TYPE_STATE_NORMAL) {   // normal状态
                setText(type == 1 ? R.string.press_record : R.string.press_recording);
                setBackgroundResource(R.drawable.shape_voice_button_bg);
            } else if (newState == TYPE_STATE_RECORDING) {   // 录音中
                setText(type == 1 ? R.string.release_end : R.string.release_finsh_recording);
                setBackgroundResource(R.drawable.shape_voice_button_select);
                if (recording) {
                    mRecordDialog.showRecordingState();
                }
            } else if (newState == TYPE_STATE_WANT_TO_CANCEL) {
                if (type == 1) {
                    setText(R.string.release_cancel);
                } else {
                    setText(R.string.release_cancel_recording);
                }

                setBackgroundResource(R.drawable.shape_voice_button_select);
                if (recording) {
                    mRecordDialog.showWantToCancel();
                }
            }
        }
    }

    /**
     * 检测是否移动出限定区域
     */
    private boolean isOutOfBounds(int x, int y) {
        // Horizontal limits are the view edges; vertical allows 50 px of slack. Example: for a
        // 300x100 view, x = 301 or y = -60 is out, while y = 140 is still in.
        if (x < 0 || x > getWidth() || y < -50 || y > getHeight() + 50) {
            return true;
        }
        return false;
    }

    /**
     * 重置到初始状态 准备下次录音
     */
    private void resetState() {
        focusGranted = false;
        recording = false;
        voiceTime = 0;

        changeState(TYPE_STATE_NORMAL);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    /**************************录音状态变化监听**********************************/

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100004:
                    Log.i("ansen", "准备录音");
                    // Timing starts here, on the recorder callback, not at the long press.
                    recording = true;
                    Log.i("ansen", "hasRecordPermission:" + needsPermissionRequest());
                    if (!needsPermissionRequest()) {
                        Log.i("ansen", "isRecording:" + recording);
                        mRecordDialog.show();
                    }

                    writeBooleanPref("record_Request_Permission", true);
                    // One thread per recording; it loops until resetState clears recording.
                    new Thread(timeRunnable).start();
                    break;
                case 100005:
                    if (mRecordDialog == null || recorder == null) {
                        return;
                    }

                    mRecordDialog.updateVoiceLevel(recorder.getVoiceLevel(7));

                    break;
                case 100006:
                    mRecordDialog.dismiss();
                    break;
                case 100007:
                    // Auto-stop acts only in the recording state. In the cancel zone the message
                    // is ignored, and the loop posts it again every 100 ms until release.
                    if (state == TYPE_STATE_RECORDING) {
                        mRecordDialog.dismiss();
                        recorder.stop();

                        if (voiceListener != null) {
                            voiceListener.onRecordComplete(savePath, voiceTime);
                        }
                        resetState();
                    }
                    break;
                case 100008:
                    mRecordDialog.showTimeLimitWarning();
                    break;
                case 100009:
                    recorder.start();
                    mRecordDialog.showTooShort();
                    recorder.cancel();
                    handler.sendEmptyMessageDelayed(100006, 1000);
                    resetState();
                    break;
            }
        }
    };

    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            while (recording) {
                try {
                    Thread.sleep(100);
                    voiceTime += 100;
                    // Example: ticks up to 50000 refresh the level, ticks from 50100 to 59900
                    // repeat the time-limit warning, and each tick from 60000 posts the auto-stop
                    // message.
                    if (voiceTime <= 50000) {
                        handler.sendEmptyMessage(100005);
                    } else if (voiceTime > 50000 && voiceTime < 60000) {
                        handler.sendEmptyMessage(100008);
                    } else if (voiceTime >= 60000) {//录音已达到最大限制时长 则停止录音
                        handler.sendEmptyMessage(100007);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    /*******************录音权限********************/
    public boolean readBooleanPref(String key) {
        SharedPreferences pref = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);
        if (pref != null) {
            // A missing key reads as false, so the first call on a fresh install returns false.
            return pref.getBoolean(key, false);
        } else {
            return false;
        }
    }

    public void writeBooleanPref(String key, boolean value) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE).edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            // commit writes synchronously; here it runs on the main thread from message 100004.
            editor.commit();
        }
    }

}
