package io.cytenix.core.mock;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

/**
 * Stateless singleton RxJava error handler that casts each error to Throwable and logs it through
 * Timber at error level.
 */
final class ErrorLogConsumer implements Consumer {
   public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

   @Override
   public void accept(Object error) {
      Throwable throwable = (Throwable)error;
      this.logError(throwable);
   }

   public final void logError(Throwable error) {
      Timber.e(error);
   }
}
