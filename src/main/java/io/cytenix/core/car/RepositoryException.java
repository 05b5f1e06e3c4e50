/*
 * Wraps a cause so that repository failures surface as one checked exception.
 */
package io.cytenix.core.car;

public final class RepositoryException extends Exception {
    public RepositoryException(Throwable throwable) {
        super(throwable);
    }
}
