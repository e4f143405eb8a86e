package net.jalvilio.three65days.helper;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to the app open manager.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

  public final AppOpenManager appOpenManager;

  public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
    this.appOpenManager = appOpenManager;
  }

  /**
   * Calls the manager's handler for the event, at most once per logger.
   */
  @Override
  public final void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;

    // onAny events are ignored, since the manager handles only ON_START.
    if (onAny) {
      return;
    }

    if (event == Lifecycle.Event.ON_START) {
      // Bit 1 marks that onStart was already dispatched to this logger, so a repeat dispatch to
      // the same logger returns without calling onStart.
      if (hasLogger && !logger.approveCall("onStart", 1)) {
        return;
      }
      // Without a logger, every ON_START reaches the manager.
      appOpenManager.onStart();
    }
  }
}
