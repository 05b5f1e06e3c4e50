package io.cytenix.core.car;

import b.e.b.Intrinsics;

public final class TooManyCarsException extends Exception
{
    /**
     * Keeps the original failure as its cause; createPairing raises it for TOO_MANY_CARS.
     */
    public TooManyCarsException(Throwable throwable) {
        super(throwable);

        Intrinsics.b(throwable, "throwable");
    }
}
