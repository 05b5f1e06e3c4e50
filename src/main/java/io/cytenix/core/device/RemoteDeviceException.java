package io.cytenix.core.device;

import kotlin.jvm.internal.Intrinsics;

/**
 * An error identified when loading device information from the network.
 *
 * @property cause The thrown exception that caused this error.
 *
 * @constructor a new instance with its causing exception.
 */
public final class RemoteDeviceException extends Exception {


  public RemoteDeviceException(Throwable cause) {
    // The cause goes straight to Exception, so getCause returns it.
    super(cause);

    Intrinsics.checkParameterIsNotNull(cause, "cause");
  }
}
