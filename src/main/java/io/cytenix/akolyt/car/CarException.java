/*
 * Unchecked exception type that carries no message, cause or extra state of its own.
 */
package io.cytenix.akolyt.car;

public final class CarException extends RuntimeException {
}
