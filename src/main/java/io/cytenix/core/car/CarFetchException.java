/*
 * Package-private checked exception with no message, cause or fields.
 */
package io.cytenix.core.car;

final class CarFetchException extends Exception {
    public CarFetchException() {
    }
}
