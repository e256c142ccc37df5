/*
 * OkHttp Dns that resolves host names through an HttpDns service and falls back to the system
 * resolver when that gives no answer. The constructor sets the service up once: HTTPS queries,
 * pre-resolving the app's configured hosts, persisted cached IPs, use of expired IPs and
 * re-resolving after network changes. init() submits the host list again later. The configured
 * URLs are stored Base64-encoded and decoded before use.
 */
package com.app.model.net;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {

    public static String APP_ID = "YOUR_HTTPDNS_ACCOUNT_ID";

    private static OkHttpDns instance;

    HttpDnsService httpdns;

    private OkHttpDns(Context context) {
        httpdns = HttpDns.getService(context, APP_ID);

        httpdns.setHTTPSRequestEnabled(true);
        // 对于可能使用到的域名, 提前解析
        httpdns.setPreResolveHosts(getUrls());

        // 允许持久化缓存IP
        httpdns.setCachedIPEnabled(true);

        // 允许返回过期的IP
        httpdns.setExpiredIPEnabled(true);

        // 网络环境发生改变时，对预解析的域名自动重新解析并更新缓存
        httpdns.setPreResolveAfterNetworkChanged(true);
        if (MLog.debug)httpdns.setLogEnabled(true);
    }

    /**
     * Creates the instance on first call; the context passed then is the one kept.
     */
    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }

        return instance;
    }

    public void init() {
        ArrayList<String> configs = getUrls();
        if (configs != null && configs.size() > 0) {
            httpdns.setPreResolveHosts(configs);
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {

        String ip;

        // Returns a cached IP or null without waiting for a network query.
        ip = httpdns.getIpByHostAsync(hostname);


        if (ip != null) {
            // getAllByName on an IP literal only checks its format and does no lookup.
            return Arrays.asList(InetAddress.getAllByName(ip));
        } else {
            // 返回null代表HttpDNS解析失败，应当走default DNS服务
            MLog.i("dns", "走系统DNS服务解析域名:" + hostname);
            return Dns.SYSTEM
                    .lookup(hostname);
        }
    }


    /**
     * Returns null when no URLs are configured; each entry is Base64-decoded with the platform
     * charset.
     */
    private ArrayList<String> getUrls() {
        String[] urls = RuntimeData.getInstance().getAppConfig().urls;
        if(urls==null)
            return null;
        ArrayList<String> configs = new ArrayList<>();
        for (String url : urls) {

            configs.add(new String(Base64.decode(url,Base64.DEFAULT)));
        }
        return configs;
    }
}
