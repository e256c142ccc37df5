/*
 * Abstraction for anything that can start an activity for a result.
 */
package com.app.result;

import android.content.Intent;

public interface ActivityLauncher {
    void startActivityForResult(Intent intent, int requestCode);
}
