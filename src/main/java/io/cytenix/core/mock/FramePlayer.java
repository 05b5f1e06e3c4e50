/*
 * Replays the frames of a CsvFrameReader to a set of listeners, one frame every 25 ms. The frame
 * list is zipped with an interval timer, and each timed frame goes to a ListenerDispatcher, with
 * errors logged by ErrorLogConsumer. startPlayback first stops any running playback. readFrames
 * runs synchronously in startPlayback, so a read failure is thrown there rather than logged.
 */
package io.cytenix.core.mock;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.cytenix.core.device2.DongleListener;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class FramePlayer {
   private Disposable disposable;
   private final CsvFrameReader reader;

   public FramePlayer(CsvFrameReader reader) {
      Intrinsics.checkParameterIsNotNull(reader, "reader");
      this.reader = reader;
   }

   public final void startPlayback(Set<DongleListener> messengerListeners) {
      Intrinsics.checkParameterIsNotNull(messengerListeners, "messengerListeners");
      this.stopPlayback();
      // zipWith pairs the nth frame with the nth tick and completes after the last frame; e.g. 40
      // frames take about one second. Observable.interval emits on RxJava's computation scheduler
      // by default, so listeners are called off the caller's thread.
      this.disposable = Observable.fromIterable((Iterable)this.reader.readFrames()).zipWith((ObservableSource)Observable.interval(25L, TimeUnit.MILLISECONDS), (BiFunction)TimedFrameCombiner.INSTANCE).subscribe((Consumer)(new ListenerDispatcher(messengerListeners)), (Consumer)ErrorLogConsumer.INSTANCE);
   }

   public final void stopPlayback() {
      // The field is not cleared; disposing an already disposed subscription does nothing, so
      // repeated stops are harmless.
      Disposable disposable = this.disposable;
      if (disposable != null) {
         disposable.dispose();
      }

   }
}
