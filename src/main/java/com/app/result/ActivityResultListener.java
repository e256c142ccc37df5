/*
 * Callback contract receiving activity results with request and result codes.
 */
package com.app.result;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
