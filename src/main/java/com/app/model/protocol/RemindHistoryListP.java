/*
 * Response model holding a list of RemindHistory entries plus a has_fence flag, on top of the
 * BaseProtocol fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RemindHistory;

import java.util.List;

public class RemindHistoryListP extends BaseProtocol {
    /**
     * Reads false until set, and the list stays null when never set.
     */
    private boolean has_fence;
    private List<RemindHistory> histories;

    public boolean isHas_fence() {
        return has_fence;
    }

    public void setHas_fence(boolean has_fence) {
        this.has_fence = has_fence;
    }

    public List<RemindHistory> getHistories() {
        return histories;
    }

    public void setHistories(List<RemindHistory> histories) {
        this.histories = histories;
    }
}
