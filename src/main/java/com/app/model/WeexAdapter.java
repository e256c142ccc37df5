/*
 * UrlController that RuntimeData creates lazily. setUrls stores the server's list, and getUrl
 * looks names up in it. Both open methods hand the url to the account router.
 */
package com.app.model;

import com.app.controller.ControllerRegistry;
import com.app.controller.UrlController;
import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

/**
 * Keeps the protocol URL list of the server: tab://name links resolve to the url named so. Pages
 * are opened as web pages through the router.
 */
public class WeexAdapter implements UrlController {
    private List<ProtocolUrlB> urls;

    @Override
    public String getUrl(String url) {
        if (url == null || urls == null) {
            return null;
        }
        String name = url.replace("tab://", "");
        for (ProtocolUrlB item : urls) {
            if (name.equals(item.getName())) {
                return item.getUrl();
            }
        }
        return null;
    }

    @Override
    public void openUrl(String url, String title, boolean showMenu) {
        // title and showMenu are not used, and the page always opens with false.
        ControllerRegistry.app().getAccountRouter().openWebPage(url, false);
    }

    @Override
    public void openUrlWithOptions(String url, String title, boolean status, boolean flag) {
        // The extra options are not used either.
        ControllerRegistry.app().getAccountRouter().openWebPage(url, false);
    }

    @Override
    public void setUrls(List<ProtocolUrlB> list) {
        this.urls = list;
    }
}
