/*
 * Records microphone audio to a new AMR-NB file in one directory, one recording at a time, through
 * a single shared instance. start creates the file and the recorder and reports the path, or
 * releases everything and reports the error. getVoiceLevel can then be polled. stop keeps the
 * file, while cancel also deletes it.
 */
package com.braletia.chatinput.voice;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 录音: 在指定目录下录制 amr 文件
 */
public class AudioRecorder {

    public interface RecordCallback {
        void onRecordError(String errMsg);

        /**
         * 录音已开始, 录音写入 path
         */
        void onRecordFinish(String path);
    }

    private static AudioRecorder instance;

    private final String dir;
    private MediaRecorder mediaRecorder;
    private String currentPath;
    private RecordCallback recordCallback;

    private AudioRecorder(String dir) {
        this.dir = dir;
    }

    public static synchronized AudioRecorder getInstance(String dir) {
        // A different dir replaces the shared instance, so the callback has to be set again on the
        // new one.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new AudioRecorder(dir);
        }
        return instance;
    }

    public void setRecordCallback(RecordCallback callback) {
        this.recordCallback = callback;
    }

    public synchronized void start() {
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // A random UUID name gives each recording its own file.
            File file = new File(folder, UUID.randomUUID().toString() + ".amr");
            currentPath = file.getAbsolutePath();
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order of calls: source, format, encoder, output file,
            // prepare, start. Out of order it throws, and the catch below releases the recorder
            // and reports the message.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(currentPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            if (recordCallback != null) {
                recordCallback.onRecordFinish(currentPath);
            }
        } catch (Exception e) {
            release();
            if (recordCallback != null) {
                recordCallback.onRecordError(String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * 当前音量等级, 1 到 maxLevel
     */
    public int getVoiceLevel(int maxLevel) {
        if (mediaRecorder != null) {
            try {
                // getMaxAmplitude is at most 32767, so with maxLevel 7 the result runs from 1 to
                // 7. An amplitude of 16384 gives 7 * 16384 / 32768 = 3, plus 1 = 4.
                return maxLevel * mediaRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    public synchronized void stop() {
        release();
    }

    /**
     * 停止并删除录音文件
     */
    public synchronized void cancel() {
        release();
        if (currentPath != null) {
            new File(currentPath).delete();
            currentPath = null;
        }
    }

    private void release() {
        if (mediaRecorder != null) {
            try {
                // stop throws when nothing valid was recorded; the catch lets release still run
                // and the field still be cleared.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
