/*
 * Checked exception that wraps a cause; a null cause is rejected after the superclass call.
 */
package io.cytenix.akolyt.timeline;

import kotlin.jvm.internal.Intrinsics;

public final class ConversionException extends Exception {
    public ConversionException(Throwable cause) {
        super(cause);
        Intrinsics.checkParameterIsNotNull(cause, "cause");
    }
}
