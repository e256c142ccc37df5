// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;

    /**
     * The city is dropped in this stub, unlike AMap's query, which keeps it.
     */
    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword == null ? "" : keyword;
    }
}
