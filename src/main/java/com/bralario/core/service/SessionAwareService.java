package com.bralario.core.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.bralario.core.util.CommonUtils;

/**
 * An abstract class which extends the Android Service.
 */

public abstract class SessionAwareService extends Service {

  protected Context context;

  /**
   * Send session management message for logout or session timeout
   */
  public void sendSessionManagement(boolean idleSessionTimeout) {
    // This is a no-op until onCreate has set context.
    if (context != null) {
      Intent intent = CommonUtils.populateMessagingServiceIntent(idleSessionTimeout, context);
      context.startService(intent);
    }
  }

  @Override
  public void onCreate() {
    // context is assigned before super.onCreate so session messages can be sent from here on.
    context = this;
    super.onCreate();
    // Created for its constructor only; no reference is kept.
    new ServiceDelegate(this);
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    // Removing the task sends a non-idle logout and stops the service.
    sendSessionManagement(false);
    stopSelf();
  }
}
