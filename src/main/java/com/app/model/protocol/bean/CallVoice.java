/*
 * One selectable option of the fake call; FakeCallConfigs uses it for its ring and its audio. It
 * is a plain holder with no logic.
 */
package com.app.model.protocol.bean;

/**
 * A ring, audio or delay choice of the fake call.
 */
public class CallVoice {
    /**
     * The id is kept as text, not as a number.
     */
    private String id;
    private String name;
    private String url;
    /**
     * Reads as 0 when absent, and nothing here ties it to url or name.
     */
    private int delay;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
