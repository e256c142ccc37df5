/*
 * Wraps a URL string and pulls single query values out of it on demand, parsing the string again
 * on every call.
 */
package com.app.model.protocol.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * A client url such as app://popup/close?close_popup=0, read for its query values.
 */
public class ClientUrl {
    private String url;

    public ClientUrl(String url) {
        this.url = url;
    }

    /**
     * Value of the query parameter key, or null when the url has none.
     */
    public String getQuery(String key) {
        if (url == null || url.indexOf('?') < 0) {
            return null;
        }
        String query = url.substring(url.indexOf('?') + 1);
        if (query.indexOf('#') >= 0) {
            query = query.substring(0, query.indexOf('#'));
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=' counts as a name with an empty value, so "?flag" gives "" for
            // flag. The first pair whose name matches wins over later duplicates, and names are
            // compared undecoded.
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                try {
                    // URLDecoder turns "+" into a space and %XX escapes into UTF-8 characters. A
                    // malformed escape raises IllegalArgumentException, and then the raw,
                    // undecoded value is returned instead.
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return null;
    }
}
