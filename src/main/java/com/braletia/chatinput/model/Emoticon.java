/*
 * Value holder for one emoticon: its key, the tag used to match it in text, and its image file
 * path; the no-argument constructor makes a blank entry with all three null.
 */
package com.braletia.chatinput.model;

public class Emoticon {
    private String key;
    private String tag;
    private String file;

    public Emoticon() {

    }

    public Emoticon(String key, String tag, String file) {
        this.key = key;
        this.tag = tag;
        this.file = file;
    }

    public String getTag() {
        return tag;
    }

    public String getFile() {
        return file;
    }

}
