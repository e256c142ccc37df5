/*
 * Holds the fake call's saved settings as one BaseProtocol response. The ring and audio are nested
 * CallVoice choices, and the rest are plain values.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Settings of the fake call: caller name, ring, audio, delay (s), sound and shock (1 = on).
 */
public class FakeCallConfigs extends BaseProtocol {
    private String name;
    /**
     * Both CallVoice fields may be null when absent from the data, so check them before reading
     * their url.
     */
    private CallVoice ring;
    private CallVoice audio;
    /**
     * delay holds the number and delay_name its display text. They are separate fields, and
     * nothing keeps them in step.
     */
    private int delay;
    private String delay_name;
    /**
     * These flags are ints, not booleans. An absent value reads as 0, which is not 1, so it counts
     * as not on.
     */
    private int sound;
    private int shock;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CallVoice getRing() {
        return ring;
    }

    public void setRing(CallVoice ring) {
        this.ring = ring;
    }

    public CallVoice getAudio() {
        return audio;
    }

    public void setAudio(CallVoice audio) {
        this.audio = audio;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getDelay_name() {
        return delay_name;
    }

    public void setDelay_name(String delay_name) {
        this.delay_name = delay_name;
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
}
