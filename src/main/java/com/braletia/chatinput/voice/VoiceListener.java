/*
 * Declares the steps of one recording that an implementer receives: the permission and canRecord
 * checks, begin and start, and then an ending as complete, too short, cancel, reset or error. The
 * three state methods do nothing by default, so only the ones needed have to be overridden.
 */
package com.braletia.chatinput.voice;

/**
 * 录音过程的回调
 */
public interface VoiceListener {

    /**
     * @return true 表示需要先申请录音权限, 此次不录音
     */
    boolean checkRecordPermission();

    boolean canRecord();

    void onRecordBegin();

    void onRecordStart();

    void onRecordEnd();

    void onRecordError(String errorMsg);

    /**
     * 需要提示给用户的文字
     */
    void onShowMessage(String msg);

    void onRecordTooShort();

    void onRecordReset();

    void onRecordCancel();

    /**
     * 录音完成
     *
     * @param filePath 录音文件
     * @param fileTime 时长(毫秒)
     */
    void onRecordComplete(String filePath, long fileTime);

    default void onStateNormal() {
    }

    default void onStateRecording() {
    }

    default void onStateWantToCancel() {
    }
}
