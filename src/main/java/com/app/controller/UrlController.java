/*
 * Declares URL handling: looking up a URL by key, opening URLs with extra options, and replacing
 * the stored list of ProtocolUrlB entries.
 */
package com.app.controller;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

public interface UrlController {
    String getUrl(String url);

    void openUrl(String fixedUrl, String sheetNo, boolean flowType);

    void openUrlWithOptions(String name, String descr, boolean status, boolean flag);

    void setUrls(List<ProtocolUrlB> list);
}
