/*
 * Checked exception that wraps the failure reporting too many cars and requires a non-null cause.
 */
package io.cytenix.core.car;

import kotlin.jvm.internal.Intrinsics;

public final class TooManyCarsException extends Exception
{
    public TooManyCarsException(Throwable throwable) {
        super(throwable);

        // super must run first, so the null check comes after the cause has already been stored.
        Intrinsics.checkParameterIsNotNull(throwable, "throwable");
    }
}
