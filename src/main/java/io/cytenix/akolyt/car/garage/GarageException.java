package io.cytenix.akolyt.car.garage;

/**
 * Carries neither a message nor a cause.
 */
public final class GarageException extends Exception {
    public GarageException() {
        super();
    }
}
