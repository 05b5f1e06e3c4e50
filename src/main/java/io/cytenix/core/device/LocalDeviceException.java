package io.cytenix.core.device;

import kotlin.jvm.internal.Intrinsics;

/**
 * An error identified when loading device information from device storage.
 *
 * @property cause The thrown exception that caused this error.
 *
 * @constructor a new instance with its causing exception.
 */
public final class LocalDeviceException extends Exception {


  public LocalDeviceException(Throwable cause) {
    // Handed to Exception directly, so getCause gives back this cause.
    super(cause);
    Intrinsics.checkParameterIsNotNull(cause, "cause");
  }
}
