/*
 * An immutable name/value pair for one header, set only by the constructor; toString gives "name:
 * value", e.g. "Accept: text/html".
 */
package com.app.model.net;

/**
 * 请求/响应头
 */
public class Header {
    private String name;
    private String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
