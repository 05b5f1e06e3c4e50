/*
 * Public, non-final checked exception with no fields or constructors of its own.
 */
package io.cytenix.core.car;

public class PairingLookupException extends Exception
{
}
