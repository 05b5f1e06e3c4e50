package io.cytenix.core.battery;

/**
 * Generic exception thrown when invalid battery data is received from the remote server.
 */
public final class BatteryException extends Exception {
}
