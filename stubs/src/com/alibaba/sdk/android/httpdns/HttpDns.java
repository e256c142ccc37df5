// Stand-in for Aliyun HTTPDNS (com.alibaba.sdk.android.httpdns.HttpDns): hands out one service per account id.
// It keeps the settings it is given but asks no DNS server, so every lookup falls back to the system DNS.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpDns {
    private static final Map<String, HttpDnsService> services = new HashMap<>();

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = services.get(accountId);
        if (service == null) {
            service = new LocalService();
            services.put(accountId, service);
        }
        return service;
    }

    private static class LocalService implements HttpDnsService {
        private final ArrayList<String> preResolveHosts = new ArrayList<>();
        private boolean https;
        private boolean cachedIp;
        private boolean expiredIp;
        private boolean preResolveAfterNetworkChanged;
        private boolean log;

        @Override
        public void setHTTPSRequestEnabled(boolean enabled) {
            https = enabled;
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
            preResolveHosts.clear();
            if (hosts != null) {
                preResolveHosts.addAll(hosts);
            }
        }

        @Override
        public void setCachedIPEnabled(boolean enabled) {
            cachedIp = enabled;
        }

        @Override
        public void setExpiredIPEnabled(boolean enabled) {
            expiredIp = enabled;
        }

        @Override
        public void setPreResolveAfterNetworkChanged(boolean enabled) {
            preResolveAfterNetworkChanged = enabled;
        }

        @Override
        public void setLogEnabled(boolean enabled) {
            log = enabled;
        }

        @Override
        public String getIpByHostAsync(String host) {
            return null;
        }
    }
}
