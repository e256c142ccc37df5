/*
 * Dialog callback: confirm must be implemented; cancel does nothing by default.
 */
package com.app.toast;

import android.app.Dialog;

public abstract class DialogCallback {
    public abstract void confirm(Dialog dg);

    public void cancel(Dialog dg){

    }
}
