/*
 * Singleton facade whose methods forward to AudioPlayManager's shared instance, so all callers
 * share one player, one priority gate and one callback.
 */
package com.app.audio2;

public class AudioPlayer {
    // --------------------------[singleton]--------------------------

    protected static class InstanceHolder {
        public static AudioPlayer INSTANCE = new AudioPlayer();
    }

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AudioPlayManager getPlayer() {
        return AudioPlayManager.getInstance();
    }

    /**
     * 播放内置资源
     *
     * @param file     路径
     * @param priority 优先级
     */
    public void playAsset(String file, boolean repeat, int priority) {
        // No listener is passed here, so asset sounds report to whatever callback was set last.
        AudioPlayManager.getInstance().playAsset(file, repeat, priority);
    }

    /**
     * 播放文件
     */
    public void play(String file, AudioPlayManager.PlayCallback listener) {
        play(file, false, listener);
    }

    /**
     * 播放文件
     */
    public void play(String file, boolean repeat, AudioPlayManager.PlayCallback listener) {
        // The callback is replaced even when play then ignores the request because of priority.
        AudioPlayManager.getInstance().setListener(listener);

        AudioPlayManager.getInstance().play(file, repeat);
    }

    public void stop() {
        AudioPlayManager.getInstance().stop();
    }

    public void release() {
        AudioPlayManager.getInstance().release();
    }

    public boolean isPlaying() {
        return AudioPlayManager.getInstance().isPlaying();
    }

    public void enableSpeaker() {
        AudioPlayManager.getInstance().enableSpeaker();
    }

    public void disableSpeaker() {
        AudioPlayManager.getInstance().disableSpeaker();
    }

}
