package com.app.share;

import com.alibaba.fastjson.JSONObject;

/**
 * Callback target that receives a callback name together with a JSONObject map.
 */
public interface WeexCallback {

	public void weexCallback(String callback, JSONObject maps);
}
