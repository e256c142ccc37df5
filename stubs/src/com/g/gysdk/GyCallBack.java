// Stand-in for the Getui one-click login SDK (com.g.gysdk.GyCallBack): the result callback of pre-login and login.
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
