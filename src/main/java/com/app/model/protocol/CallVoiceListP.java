/*
 * Response model carrying the selected values delay, audio_id, rind_id, sound and shock, together
 * with the lists of CallVoice options named delays, rings and audios. Every member is a plain
 * field with a getter and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CallVoice;

import java.util.List;

public class CallVoiceListP extends BaseProtocol {
    /**
     * The int fields read 0 until set, so an absent value cannot be told apart from an explicit 0.
     */
    private int delay;
    private int audio_id;
    private int rind_id;
    private int sound;
    private int shock;

    /**
     * The lists stay null when never set, so callers must check for null before iterating.
     */
    private List<CallVoice> delays;
    private List<CallVoice> rings;
    private List<CallVoice> audios;

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(int audio_id) {
        this.audio_id = audio_id;
    }

    public int getRind_id() {
        return rind_id;
    }

    public void setRind_id(int rind_id) {
        this.rind_id = rind_id;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public int getShock() {
        return shock;
    }

    public void setShock(int shock) {
        this.shock = shock;
    }

    public List<CallVoice> getDelays() {
        return delays;
    }

    public void setDelays(List<CallVoice> delays) {
        this.delays = delays;
    }

    public List<CallVoice> getRings() {
        return rings;
    }

    public void setRings(List<CallVoice> rings) {
        this.rings = rings;
    }

    public List<CallVoice> getAudios() {
        return audios;
    }

    public void setAudios(List<CallVoice> audios) {
        this.audios = audios;
    }
}
