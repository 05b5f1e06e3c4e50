/*
 * Serves as the onErrorResumeNext fallback for the garage stream. It turns a failed lookup into a
 * Single that either succeeds or emits the error again.
 */
package io.cytenix.akolyt.car.garage;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Single;

final class GarageErrorHandler
implements io.reactivex.functions.Function<Throwable, io.reactivex.SingleSource<? extends Garage>> {
    public static final GarageErrorHandler INSTANCE = new GarageErrorHandler();

    // A GarageException resolves to an empty garage; any other error is passed on.
    public final io.reactivex.SingleSource<? extends Garage> handleError(Throwable throwable) {
        Intrinsics.checkParameterIsNotNull((Object)throwable, (String)"it");
        // Single.error keeps the original throwable, so downstream subscribers still see the exact
        // failure rather than an empty garage.
        return throwable instanceof GarageException ? (io.reactivex.SingleSource)Single.just(Garage.Companion.empty()) : (io.reactivex.SingleSource)Single.error(throwable);
    }

    @Override
    public io.reactivex.SingleSource<? extends Garage> apply(Throwable throwable) {
        return this.handleError(throwable);
    }
}
