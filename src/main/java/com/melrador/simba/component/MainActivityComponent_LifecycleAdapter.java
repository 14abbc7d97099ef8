/*
 * Passes lifecycle events to a MainActivityComponent. callMethods skips the any-event pass. On
 * ON_CREATE it calls the receiver's onCreate when no logger is given, or when the logger approves
 * the call.
 */
package com.melrador.simba.component;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MainActivityComponent_LifecycleAdapter implements GeneratedAdapter {
  final MainActivityComponent mReceiver;

  MainActivityComponent_LifecycleAdapter(MainActivityComponent receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The receiver only handles ON_CREATE, so the any-event pass has nothing to call.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        mReceiver.onCreate();
      }
      return;
    }
  }
}
