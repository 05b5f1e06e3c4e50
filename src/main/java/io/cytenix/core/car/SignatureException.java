/*
 * Public checked exception with no fields, message or constructors of its own.
 */
package io.cytenix.core.car;

public final class SignatureException extends Exception
{
}
