/*
 * JSON object passed to a WeexCallback. setStatus puts the int under the key "status".
 */
package com.app.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Data handed to a WeexCallback: a JSON map, with the result status under "status".
 */
public class WeexCallbackDataB extends JSONObject {
    public void setStatus(int status) {
        put("status", status);
    }
}
