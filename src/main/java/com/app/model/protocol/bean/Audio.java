/*
 * Holds an audio chat's recording URLs and its length; Chat.getAudio builds this class by parsing
 * a chat's content text.
 */
package com.app.model.protocol.bean;

/**
 * Content of an audio chat; duration in seconds.
 */
public class Audio {
    private String audio_url;
    /**
     * A long that reads as 0 when the data leaves it out.
     */
    private long duration;
    /**
     * A separate URL field next to audio_url; neither is checked against or derived from the
     * other.
     */
    private String file_oss_url;

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFile_oss_url() {
        return file_oss_url;
    }

    public void setFile_oss_url(String file_oss_url) {
        this.file_oss_url = file_oss_url;
    }
}
