package com.app.share;

import com.alibaba.a.e;

/**
 * Callback target that receives a callback name together with an e map.
 */
public interface WeexCallback {

	public void weexCallback(String callback, e maps);
}
