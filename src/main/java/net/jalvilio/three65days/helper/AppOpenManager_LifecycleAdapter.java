package net.jalvilio.three65days.helper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;

import java.util.Map;

/**
 * Dispatches lifecycle events to the app open manager.
 */
public class AppOpenManager_LifecycleAdapter {

  public final AppOpenManager appOpenManager;

  public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
    this.appOpenManager = appOpenManager;
  }

  /**
   * Calls the manager's handler for the event, at most once per logger.
   */
  public final void callMethods(Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;

    // onAny events are ignored, since the manager handles only ON_START.
    if (onAny) {
      return;
    }

    if (event == Lifecycle.Event.ON_START) {
      if (hasLogger) {
        // Bit 1 marks that onStart was already dispatched to this logger.
        Map calledMethods = logger.a;
        Integer previous = (Integer) calledMethods.get("onStart");
        int mask = previous != null ? previous : 0;
        boolean alreadyCalled = (mask & 1) != 0;
        // The bit is set before it is tested, so a repeat dispatch to the same logger returns
        // without calling onStart.
        calledMethods.put("onStart", mask | 1);
        if (alreadyCalled) {
          return;
        }
      }
      // Without a logger, every ON_START reaches the manager.
      appOpenManager.onStart();
    }
  }
}
