/*
 * Click listener base that drops taps arriving within 600 ms of the last accepted tap, passing
 * accepted taps to onValidClick and rejected ones to onTooFastClick, which shows a toast only when
 * enabled through the constructor.
 */
package com.app.toast;

import android.view.View;

import com.app.activity.SimpleCoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;

/**
 * 防止快速点击
 */

public abstract class FastClickListener implements View.OnClickListener{

    private boolean showTooFastToast = false;

    public FastClickListener(boolean showToast){
        this.showTooFastToast = showToast;
    }
    public FastClickListener(){
        this.showTooFastToast = false;
    }

    @Override
    public void onClick(View view) {
        if (isFastClick()){
            onTooFastClick(view);
        }else {
            onValidClick(view);
        }
    }

    public abstract void onValidClick(View view);

    /**
     * Static, so the window is shared by every instance: a tap on one view within 600 ms of an
     * accepted tap on another is also rejected.
     */
    private static long lastClickTime;
    public boolean isFastClick() {
        // Only accepted taps move the timestamp; for an accepted tap at 0 ms, taps at 300 and 700
        // ms give fast, then valid.
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 600) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void onTooFastClick(View view) {
        if (showTooFastToast == false){
            return;
        }
        if(RuntimeData.getInstance().getCurrentActivity() != null &&
                RuntimeData.getInstance().getCurrentActivity() instanceof SimpleCoreActivity){
            ((SimpleCoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast(R.string.operate_too_fast);
        }

    }

}
