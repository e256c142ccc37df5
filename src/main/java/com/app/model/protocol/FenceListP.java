/*
 * Holds the fence list as parsed; it is null when the reply lacks fences, and the getter hands
 * back the same list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Fence;
import java.util.List;

/**
 * The places (fences) of the user.
 */
public class FenceListP extends BaseProtocol {
    private List<Fence> fences;

    public List<Fence> getFences() {
        return fences;
    }

    public void setFences(List<Fence> fences) {
        this.fences = fences;
    }
}
