package io.cytenix.core.mock;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Consumer;
import io.cytenix.core.device2.DongleListener;
import io.cytenix.core.telemetry2.TimeSeries;

import java.util.Set;

/**
 * RxJava consumer that hands each emitted frame to every listener in the set, in the set's
 * iteration order. The set is stored by reference, so later changes to it affect the frames that
 * follow.
 */
final class ListenerDispatcher implements Consumer {
   final Set<DongleListener> listeners;

   @Override
   public void accept(Object frame) {
      this.dispatch((TimeSeries)frame);
   }

   public final void dispatch(TimeSeries frame) {
      // An exception from one listener skips the listeners after it for that frame.
      for (DongleListener listener : this.listeners) {
         Intrinsics.checkExpressionValueIsNotNull(frame, "it");
         listener.onTimeSeries(frame);
      }

   }

   ListenerDispatcher(Set<DongleListener> listeners) {
      this.listeners = listeners;
   }
}
