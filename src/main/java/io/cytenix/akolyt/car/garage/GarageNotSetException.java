package io.cytenix.akolyt.car.garage;

/**
 * The device has no garage attached on the server.
 */
public final class GarageNotSetException extends Exception {
    public GarageNotSetException() {
        super();
    }
}
