/*
 * Times each OkHttp call's DNS, connect and total phases into an HttpLog and hands finished logs
 * to HttpLogStatistics. FACTORY makes one listener per Call. While the static switch is off, every
 * callback returns early and the constructor creates no log. getTime returns the milliseconds
 * since lastStepAt and resets it, so each start callback marks a step and the matching end
 * callback reads its length. noRequest stays true until request headers begin or the call fails,
 * and end() then discards the log rather than recording it.
 */
package com.app.model.net;

import com.app.util.MLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

public class HttpEventListener extends EventListener {
    private HttpLog log;
    private long callStartAt;
    /**
     * True until a request actually goes out; calls that end without sending headers are not
     * recorded.
     */
    private boolean noRequest = true;

    public   final static EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return new HttpEventListener(call);
        }
    };

    /**
     * Logging starts off; enable(true) turns it on for listeners created afterwards.
     */
    private static boolean isLogStop=true;
    public static void enable(boolean enable) {
          isLogStop=!enable;
    }

    private long lastStepAt;

    /**
     * With lastStepAt at 1000 and now at 1250 this returns 250 and moves lastStepAt to 1250.
     */
    private int getTime() {
        int time = (int) (System.currentTimeMillis() - lastStepAt);
        lastStepAt = System.currentTimeMillis();
        return time;
    }

    public HttpEventListener(Call call) {
        if (isLogStop) {
            return;
        }
        log = new HttpLog();
        log.url = call.request().url().url().toString();

    }

    @Override
    public void callStart(Call call) {
        if (isLogStop) {
            return;
        }
        if (log == null)
            return;
        callStartAt = System.currentTimeMillis();
        lastStepAt = callStartAt;
        // Stored in whole seconds, truncated to int.
        log.callStartAt = (int) (callStartAt / 1000);

    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (isLogStop) {
            return;
        }
        if (log == null)
            return;
        lastStepAt = System.currentTimeMillis();

    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if (isLogStop) {
            return;
        }
        if (log == null)
            return;
        log.dnsTime = getTime();

    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (isLogStop) {
            return;
        }
        if (log == null)
            return;
        lastStepAt = System.currentTimeMillis();

    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (isLogStop) {
            return;
        }
        if (log == null)
            return;
        log.connectTime = getTime();

    }

    @Override
    public void callEnd(Call call) {
        if (isLogStop) {
            return;
        }
        if (log == null)
            return;
        end();

    }

    @Override
    public void callFailed(Call call, IOException e) {
        if (isLogStop) {
            return;
        }
        if (log == null)
            return;
        // Canceled calls are neither recorded nor marked as sent.
        if (call.isCanceled()) {
            return;
        }
        log.error = e.getMessage();
        noRequest = false;
        end();
    }

    private void end() {
        if (noRequest) {
            log = null;
            return;
        }
        // Rewinding lastStepAt to the call start makes callTime the whole call's duration rather
        // than the last step's.
        lastStepAt = callStartAt;
        log.callTime = getTime();
        if (MLog.debug)
            MLog.i("httplog", "request end" + log.toString());
        HttpLogStatistics.instance().add(log);

    }

    private String getUrl() {
        if (log != null) {
            return log.url;
        }
        return "";
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (MLog.debug)
            MLog.i("httplog", "requestHeadersStart " + getUrl());
        // Runs even while logging is off, but with no log end() is never reached.
        noRequest = false;
    }
}
