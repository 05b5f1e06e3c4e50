/*
 * Logs each error it receives through Timber; its shared instance serves as an Rx error callback.
 */
package io.cytenix.akolyt.car.quotation;

import io.reactivex.functions.Consumer;

final class ErrorLogger<T> implements Consumer<Throwable> {

    public static final ErrorLogger<?> instance = new ErrorLogger<Object>();

    @Override
    public void accept(Throwable throwable) {
        timber.log.Timber.e(throwable);
    }
}
