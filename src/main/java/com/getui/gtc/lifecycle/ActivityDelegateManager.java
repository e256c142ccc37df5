/*
 * Routes an activity's callbacks to the delegate bound to it. onCreate reads a long id from the
 * intent's "activityid" extra, looks the delegate up in DelegateRegistry, binds it to the activity
 * and records the pair. Every later callback finds the delegate by activity and does nothing when
 * none is bound. onDestroy ends the pairing and drops the delegate from the registry, so for a
 * given activity onCreate has to come first and onDestroy last.
 */
package com.getui.gtc.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Menu;

import java.util.HashMap;
import java.util.Map;

public class ActivityDelegateManager {
  private static ActivityDelegateManager instance;

  /**
   * Keyed by activity instance; an entry lives from onCreate until onDestroy, and the map holds
   * the activity until then.
   */
  private Map<Activity, ActivityDelegate> delegates = new HashMap<>();

  private ActivityDelegateManager() {}

  public static ActivityDelegateManager getInstance() {
    // Created on first use; all later calls share this instance and its map.
    if (instance == null) {
      instance = new ActivityDelegateManager();
    }
    return instance;
  }

  public void onResume(Activity activity) {
    ActivityDelegate delegate = delegates.get(activity);
    if (delegate != null) {
      delegate.onResume();
    }
  }

  public void onRequestPermissionsResult(Activity activity, int requestCode,
      String[] permissions, int[] grantResults) {
    ActivityDelegate delegate = delegates.get(activity);
    if (delegate != null) {
      delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  public void onCreate(Activity activity, Intent intent) {
    if (activity == null || intent == null || !intent.hasExtra("activityid")) {
      return;
    }
    // hasExtra was checked first, so the 0 default is used only when the extra is present but not
    // stored as a long.
    Long activityId = intent.getLongExtra("activityid", 0);
    ActivityDelegate delegate = DelegateRegistry.getInstance().getDelegate(activityId);
    if (delegate != null) {
      delegate.setActivity(activity);
      delegates.put(activity, delegate);
      delegate.onCreate();
    } else {
      // With no delegate registered for the id, for example after onDestroy removed it, nothing
      // would drive the activity, so it is closed.
      activity.finish();
    }
  }

  public void onConfigurationChanged(Activity activity, Configuration configuration) {
    ActivityDelegate delegate = delegates.get(activity);
    if (delegate != null) {
      delegate.onConfigurationChanged(configuration);
    }
  }

  public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
    ActivityDelegate delegate = delegates.get(activity);
    // An unbound activity reports false, leaving the key or menu to default handling.
    return delegate != null && delegate.onKeyDown(keyCode, event);
  }

  public boolean onCreateOptionsMenu(Activity activity, Menu menu) {
    ActivityDelegate delegate = delegates.get(activity);
    return delegate != null && delegate.onCreateOptionsMenu(menu);
  }

  public void onPause(Activity activity) {
    ActivityDelegate delegate = delegates.get(activity);
    if (delegate != null) {
      delegate.onPause();
    }
  }

  public void onNewIntent(Activity activity, Intent intent) {
    ActivityDelegate delegate = delegates.get(activity);
    if (delegate != null) {
      delegate.onNewIntent(intent);
    }
  }

  public void onStop(Activity activity) {
    ActivityDelegate delegate = delegates.get(activity);
    if (delegate != null) {
      delegate.onStop();
    }
  }

  public void onRestart(Activity activity) {
    ActivityDelegate delegate = delegates.get(activity);
    if (delegate != null) {
      delegate.onRestart();
    }
  }

  public void onDestroy(Activity activity) {
    ActivityDelegate delegate = delegates.get(activity);
    if (delegate != null) {
      delegate.onDestroy();
      delegates.remove(activity);
      // 移除代理
      DelegateRegistry.getInstance().removeDelegate(delegate);
    }
  }
}
