/*
 * A single-field BaseProtocol response whose only content is the socket address string; nothing
 * here checks its scheme or format.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * WebSocket address of the push channel.
 */
public class CometUrl extends BaseProtocol {
    private String ws_client_url;

    public String getWs_client_url() {
        return ws_client_url;
    }

    public void setWs_client_url(String ws_client_url) {
        this.ws_client_url = ws_client_url;
    }
}
