/*
 * Abstract base for an object that takes over an activity's lifecycle, key, menu, configuration
 * and permission callbacks once bound to it with setActivity.
 */
package com.getui.gtc.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Menu;

public abstract class ActivityDelegate {

  protected Activity activity;
  /**
   * The id is the construction time in milliseconds, so two delegates made in the same millisecond
   * share one id.
   */
  protected Long activityId = System.currentTimeMillis();

  public Long getActivityId() {
    return activityId;
  }

  public abstract void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults);

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  public abstract void onNewIntent(Intent intent);

  public abstract void onConfigurationChanged(Configuration newConfig);

  public abstract boolean onKeyDown(int keyCode, KeyEvent event);

  public abstract boolean onCreateOptionsMenu(Menu menu);

  public abstract void onCreate();

  public abstract void onResume();

  public abstract void onPause();

  public abstract void onStop();

  public abstract void onRestart();

  public abstract void onDestroy();
}
