/*
 * Receives connection status codes and message batches for a model name.
 */
package com.app.message;

import java.util.List;

public interface ChatListener {

    void onStatusChanged(int pStatus);
    void onMessages(String pModelName, List pMessages);
}
