package io.cytenix.core.mock;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.BiFunction;
import io.cytenix.core.telemetry2.TimeSeries;

/**
 * Stateless singleton zip combiner that returns the frame and drops the tick, so the interval only
 * paces emission.
 */
final class TimedFrameCombiner implements BiFunction {
   public static final TimedFrameCombiner INSTANCE = new TimedFrameCombiner();

   @Override
   public Object apply(Object frame, Object tick) {
      // The tick arrives as a boxed Long from Observable.interval and is unboxed through Number.
      return this.apply((TimeSeries)frame, ((Number)tick).longValue());
   }

   public final TimeSeries apply(TimeSeries frame, long tick) {
      Intrinsics.checkParameterIsNotNull(frame, "frame");
      return frame;
   }
}
