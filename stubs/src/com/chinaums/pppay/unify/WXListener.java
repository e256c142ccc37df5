// Stand-in for ChinaUMS unify pay (com.chinaums.pppay.unify.WXListener): takes WeChat's answer to a unify payment.
package com.chinaums.pppay.unify;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WXListener {
    void onResponse(Context context, BaseResp resp);
}
