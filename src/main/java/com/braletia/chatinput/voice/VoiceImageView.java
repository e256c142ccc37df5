/*
 * Long-press voice recorder on an image view that follows the VoiceButton flow. It adds
 * configurable minimum and maximum durations and a needShowTipDialog switch. With the switch on,
 * the RecordDialog shows feedback; with it off, VoiceListener state callbacks receive it. Audio
 * focus, the recorder callback posting 100004, a 100 ms timing thread and touch-driven state
 * changes cooperate as in VoiceButton. Short releases report onRecordTooShort rather than
 * onRecordCancel. The shared preferences file and key mean a permission flag written by either
 * view affects both.
 */
package com.braletia.chatinput.voice;

import android.annotation.SuppressLint;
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

import androidx.appcompat.widget.AppCompatImageView;

import com.braletia.chatinput.R;

/**
 * 图片按钮
 */
public class VoiceImageView extends AppCompatImageView implements AudioRecorder.RecordCallback {


    private VoiceListener voiceListener;

    private RecordDialog mRecordDialog;
    private AudioRecorder recorder;
    private AudioManager audioManager;

    private long voiceTime;
    private String voiceSaveDir;
    private String savePath;            //录音预览结束后的保存路径

    private final int cancelMessage = 100009;

    // 最长录音时间,60秒
    private int maxRecordTime = 60000;
    // 最少录音时间,1秒
    private int minRecordTime = 1000;

    /**
     * ** 录音时的图片显示状态 *
     */
    private int state = 100001;             //当前的录音状态
    private final int TYPE_STATE_NORMAL = 100001;   // 默认状态
    private final int TYPE_STATE_RECORDING = 100002; //录音状态
    private final int TYPE_STATE_WANT_TO_CANCEL = 100003; //取消状态

    private boolean focusGranted = false;
    private boolean recording = false;
    private boolean initialized = false;        //是否调用了初始化方法
    /**
     * When false, the dialog is not shown at start or for state changes, but release paths still
     * call mRecordDialog.dismiss.
     */
    private boolean needShowTipDialog = true;   //是否需要使用tip作为录音提示 如果不是则走状态回调

    private int type = 1;

    public VoiceImageView(Context context) {
        this(context, null);
    }

    public VoiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNeedShowTipDialog(boolean needShowTipDialog) {
        this.needShowTipDialog = needShowTipDialog;
    }


    /**
     * 长按时先检查是否需要请求权限 再开始录音
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            // Here a true checkRecordPermission only logs; recording starts only when it returns
            // false and canRecord returns true.
            if (voiceListener != null && voiceListener.checkRecordPermission()) {
                Log.i("ansen", "长按录音 需要请求权限");
            } else if (voiceListener != null && voiceListener.canRecord()) {
                //开始录音
                startRecord();
            }
            return true;
        }
    };


    /**
     * 设置录制最大时长
     */
    public void setMaxRecordTime(int maxRecordTime) {
        // Not validated; the value goes straight into the levelRunnable comparisons.
        this.maxRecordTime = maxRecordTime;
    }

    /**
     * 设置录制最小时长
     */
    public void setMinRecordTime(int minRecordTime) {
        this.minRecordTime = minRecordTime;
    }

    //开始录音
    private void startRecord() {
        voiceTime = 0;
        int audioFocusResult = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //长按录音开始
            focusGranted = true;
            // On a smartisan device whose shared flag is still unset, cancelMessage fires after 2
            // s instead of a real start.
            if (needsPermissionRequest()) {
                if (voiceListener != null) {
                    voiceListener.onShowMessage(getResources().getString(R.string.record_request_permission));
                }
                handler.sendEmptyMessageDelayed(cancelMessage, 2000);
            } else {
                Log.i("ansen", "longClickAudio 开始录音");
                if (voiceListener != null) {
                    voiceListener.onRecordStart();
                }

                recorder.start();            //开始录音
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
        Log.i("ansen", "录音预览完成 保存路径:" + sampleFile);
        this.savePath = sampleFile;
        // Timing and the dialog start only when the handler processes this message, not at the
        // long press.
        handler.sendEmptyMessage(100004);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until initialized is set, every touch is consumed here, so none of the recording logic
        // runs.
        if (!initialized) {
            return true;
        }

        Log.i("ansen", "mCurrentState:" + state + " mVoiceTime:" + voiceTime);

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下view，下面握住某个view后，不释放事件一直收到move
                changeState(TYPE_STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE://移动后的某个点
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
                Log.i("ansen", "onTouchEvent ACTION_UP 111");
                // Without audio focus no recording was attempted, so only the UI state is reset.
                if (!focusGranted) {
                    resetState();
                    return super.onTouchEvent(event);
                }
                Log.i("ansen", "onTouchEvent ACTION_UP 2222");
                // Under 500 ms, or before the recorder callback, the listener gets
                // onRecordTooShort, and message 100006 dismisses the dialog one second later.
                if (!recording || voiceTime < 500) {     //录音都没开始 或者时长不够 则是正常的点击事件
                    Log.i("ansen", "长按了  但是录音时间太短");
                    if (needShowTipDialog) {
                        mRecordDialog.showTooShort();
                    }

                    recorder.cancel();
                    handler.sendEmptyMessageDelayed(100006, 1000);

                    if (voiceListener != null) {
                        voiceListener.onRecordTooShort();
                    }
                } else if (state == TYPE_STATE_RECORDING) {//正在录音的时候松开 则认为松开是完成状态
                    mRecordDialog.dismiss();
                    recorder.stop();

                    Log.i("ansen", "voiceListener:" + voiceListener + " mVoiceTime:" + voiceTime);
                    //释放按钮事件 表示录音完成 进行录音语音保存
                    if (voiceListener != null) {
                        // Example with the default minimum of 1000: a release at 800 ms passes the
                        // 500 ms check and stops the recorder, yet reports onRecordTooShort.
                        if (voiceTime < minRecordTime) {//说话时间小于最短录音时间
                            voiceListener.onRecordTooShort();
                        } else {
                            voiceListener.onRecordComplete(savePath, voiceTime);
                        }
                    }
                } else if (state == TYPE_STATE_WANT_TO_CANCEL) {  //想要取消
                    mRecordDialog.dismiss();
                    recorder.cancel();

                    if (voiceListener != null) {
                        voiceListener.onRecordCancel();
                    }
                }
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
        if (state != newState) {
            state = newState;
            if (newState == TYPE_STATE_NORMAL) {   // normal状态
                // The listener is told about the normal state whether or not needShowTipDialog is
                // set.
                if (voiceListener != null) {
                    voiceListener.onStateNormal();
                }
            } else if (newState == TYPE_STATE_RECORDING) {   // 录音中
                if (needShowTipDialog) {
                    if (recording) {
                        mRecordDialog.showRecordingState();
                    }
                } else {
                    if (voiceListener != null) {
                        voiceListener.onStateRecording();
                    }
                }

            } else if (newState == TYPE_STATE_WANT_TO_CANCEL) {
                if (needShowTipDialog) {
                    if (recording) {
                        mRecordDialog.showWantToCancel();
                    }
                } else {
                    if (voiceListener != null) {
                        voiceListener.onStateWantToCancel();
                    }
                }
            }
        }
    }

    /**
     * 检测是否移动出限定区域
     */
    private boolean isOutOfBounds(int x, int y) {
        // Same zone as VoiceButton: view edges horizontally, 50 px of slack above and below. For a
        // 200x80 view, y = 130 is in and y = 131 is out.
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
            Log.i("ansen", "Handler 准备录音 " + msg.what);
            switch (msg.what) {

                case 100004:
                    Log.i("ansen", "Handler 准备录音");
                    recording = true;
                    Log.i("ansen", "hasRecordPermission:" + needsPermissionRequest());
                    if (!needsPermissionRequest()) {
                        Log.i("ansen", "isRecording:" + recording);
                        if (needShowTipDialog) {
                            mRecordDialog.show();
                        }
                    }


                    writeBooleanPref("record_Request_Permission", true);
                    // One thread per recording; it stops looping once resetState clears recording.
                    new Thread(levelRunnable).start();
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
                    // is ignored and keeps arriving every 100 ms until release.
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
                    // Reached only through the smartisan path. Feedback goes to the dialog or to
                    // onRecordTooShort, depending on needShowTipDialog.
                    recorder.start();
                    if (needShowTipDialog) {
                        mRecordDialog.showTooShort();
                    } else {
                        if (voiceListener != null) {
                            voiceListener.onRecordTooShort();
                        }
                    }
                    recorder.cancel();
                    handler.sendEmptyMessageDelayed(100006, 1000);
                    resetState();
                    break;
            }
        }
    };


    /**
     * 获取录音大小 线程
     */
    private Runnable levelRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("ansen", "mGetVoiceLevelRunnable isRecording:" + recording);
            while (recording) {
                try {
                    Thread.sleep(100);
                    voiceTime += 100;

                    // With the defaults 1000/60000: ticks up to 1000 refresh the level, 1100 to
                    // 50000 post nothing, and 50100 to 60000 post the warning. Auto-stop first
                    // fires at 60100, because 60000 still matches the warning branch. With a
                    // maximum of 30000 the warning branch can never match, and auto-stop fires
                    // from 30000.
                    if (voiceTime <= minRecordTime) {
                        handler.sendEmptyMessage(100005);
                    } else if (voiceTime > minRecordTime && voiceTime > 50000 && voiceTime <= maxRecordTime) {
                        handler.sendEmptyMessage(100008);
                    } else if (voiceTime >= maxRecordTime) {//录音已达到最大限制时长 则停止录音 自动发送
                        handler.sendEmptyMessage(100007);
                    }

                    Log.i("ansen", "mGetVoiceLevelRunnable mVoiceTime:" + voiceTime + ";maxRecordTime=" + maxRecordTime + ";mCurrentState=" + state);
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
        // Uses the file name "VoiceButton", so this view and VoiceButton read the same flag.
        SharedPreferences pref = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getBoolean(key, false);
        } else {
            return false;
        }
    }

    public void writeBooleanPref(String key, boolean value) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE).edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            // commit writes synchronously on the calling thread, here the main thread from message
            // 100004.
            editor.commit();
        }
    }

}
