/*
 * Public checked exception with no message, cause or fields of its own.
 */
package io.cytenix.core.car;

public final class DeviceException extends Exception
{
}
