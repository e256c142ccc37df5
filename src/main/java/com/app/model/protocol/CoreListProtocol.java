/*
 * Adds a page number and a page count, plus two derived checks that fastjson leaves out of
 * serialized output.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Paging fields shared by the list responses, between CoreProtocol and BaseProtocol.
 */
public class CoreListProtocol extends CoreProtocol {
    public static final int SUCCESS = 0;
    public static final int ERROR_NONE = 0;

    private int current_page;
    private int total_page;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    @JSONField(serialize = false)
    public boolean isFirstPage() {
        // Also true for 0, the value when current_page is absent.
        return current_page <= 1;
    }

    @JSONField(serialize = false)
    public boolean isLastPaged() {
        // Page 3 of 3 or page 4 of 3 counts as last; with both fields absent, 0 >= 0 also counts
        // as last.
        return current_page >= total_page;
    }
}
