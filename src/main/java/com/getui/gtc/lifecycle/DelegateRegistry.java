/*
 * Process-wide map from a delegate's id to the delegate. ActivityDelegateManager reads it when an
 * activity is created and removes each delegate from it when that activity is destroyed.
 */
package com.getui.gtc.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class DelegateRegistry {

  private static DelegateRegistry instance;

  private DelegateRegistry() {}

  public static DelegateRegistry getInstance() {
    if (instance == null) {
      instance = new DelegateRegistry();
    }
    return instance;
  }

  private Map<Long, ActivityDelegate> delegates = new HashMap<>();

  public ActivityDelegate getDelegate(Long activityId) {
    return delegates.get(activityId);
  }

  public void removeDelegate(ActivityDelegate delegate) {
    if (delegate != null) {
      delegates.remove(delegate.getActivityId());
    }
  }
}
