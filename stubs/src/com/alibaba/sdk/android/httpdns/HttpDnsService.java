// Stand-in for Aliyun HTTPDNS (com.alibaba.sdk.android.httpdns.HttpDnsService): the resolver service the app configures.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    void setHTTPSRequestEnabled(boolean enabled);

    void setPreResolveHosts(ArrayList<String> hosts);

    void setCachedIPEnabled(boolean enabled);

    void setExpiredIPEnabled(boolean enabled);

    void setPreResolveAfterNetworkChanged(boolean enabled);

    void setLogEnabled(boolean enabled);

    /** The stand-in resolves nothing itself: null tells the caller to use the system DNS. */
    String getIpByHostAsync(String host);
}
