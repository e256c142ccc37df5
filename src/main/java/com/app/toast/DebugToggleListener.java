/*
 * Counts rapid taps on a view to toggle the app's debug mode. Taps under 500 ms apart build a run;
 * counts 3 and 4 set the start_capture flag, and passing 10 resets the count, flips debug and
 * stores the new state, then shows a toast on the current CoreActivity.
 */
package com.app.toast;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;

/**
 * 连续点击切换调试模式
 */

public class DebugToggleListener implements View.OnClickListener {

    private int clickCount = 0;
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long time = System.currentTimeMillis();
        // The first tap ever counts because lastClickTime is 0; a gap of 500 ms or more resets the
        // count to 0 rather than 1, so eleven taps in a run, each under 500 ms apart, reach 11 and
        // toggle.
        if (time - lastClickTime < 500 || lastClickTime == 0) {
            clickCount++;
        } else {
            clickCount = 0;
        }
        lastClickTime = time;
        if (clickCount >= 3 && clickCount <= 4){
            // Set while the run passes counts 3 and 4; if the taps stop before the toggle, the
            // flag stays true.
            SPManager.getInstance().putBoolean("start_capture",true);
        }
        if (clickCount > 10){
            clickCount = 0;
            // The new value is the negation of MLog.debug, and MLog.debug is read again afterwards
            // to store the flag and pick the toast text.
            RuntimeData.getInstance().getAppConfig().setDebug(!MLog.debug);
            SPManager.getInstance().putBoolean("start_capture",false);
            SPManager.getInstance().putBoolean("launcher_start_debug",MLog.debug);

            if (MLog.debug) {
                showDebugToast("已开启调试模式");
            }else{
                showDebugToast("已关闭调试模式");
            }

        }
    }

    private void showDebugToast(String msg){
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (Util.isActivityUseable(activity) == false){
            return;
        }
        if (activity instanceof CoreActivity){
            ((CoreActivity) activity).showToast(msg);
        }
    }
}
