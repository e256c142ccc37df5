/*
 * An immutable request parameter; the two-argument constructor leaves encrypt false, and the
 * three-argument one sets it.
 */
package com.app.model.net;

/**
 * 请求参数。encrypt 标记需要加密的参数，交给签名层（NUtil.post 的原生库）处理；
 * 签名库未加载时按原值发送。
 */
public class NameValuePair {
    private String name;
    private String value;
    private boolean encrypt = false;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public NameValuePair(boolean encrypt, String name, String value) {
        this(name, value);
        this.encrypt = encrypt;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    @Override
    public String toString() {
        // Prints the raw pair with no URL encoding, so a value "a b" gives name=a b; HTTPCaller
        // encodes values itself when it builds query strings.
        return name + "=" + value;
    }
}
