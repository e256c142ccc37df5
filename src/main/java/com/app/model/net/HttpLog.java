/*
 * Plain public timing fields for one request, printed by toString; error is appended only when
 * non-null, giving e.g. "... call:80ms error:timeout".
 */
package com.app.model.net;

/**
 * 一次请求的耗时记录（毫秒），callStartAt 为秒
 */
public class HttpLog {
    public String url;
    public int callStartAt;
    public int dnsTime;
    public int connectTime;
    public int callTime;
    public String error;

    @Override
    public String toString() {
        return "url:" + url + " start:" + callStartAt + " dns:" + dnsTime + "ms connect:" + connectTime
                + "ms call:" + callTime + "ms" + (error != null ? " error:" + error : "");
    }
}
