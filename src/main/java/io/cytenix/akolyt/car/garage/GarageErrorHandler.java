package io.cytenix.akolyt.car.garage;

import b.e.b.j;

import io.d.p;

/**
 * Recovery step at the end of getGarage. It runs only when an earlier step failed, and its result
 * replaces the failed value.
 */
final class GarageErrorHandler
implements io.d.d.e<Throwable, io.d.r<? extends Garage>> {
    public static final GarageErrorHandler INSTANCE = new GarageErrorHandler();

    // A GarageException resolves to an empty garage; any other error is passed on.
    public final io.d.r<? extends Garage> handleError(Throwable throwable) {
        j.b((Object)throwable, (String)"it");
        return throwable instanceof GarageException ? (io.d.r)p.a(Garage.Companion.isEmpty()) : (io.d.r)p.a(throwable);
    }

    @Override
    public io.d.r<? extends Garage> apply(Throwable throwable) {
        return this.handleError(throwable);
    }
}
