package io.cytenix.akolyt.car.garage;

/**
 * The device has no garage attached on the server: a GarageException, which getGarage turns into
 * an empty garage.
 */
public final class GarageNotSetException extends GarageException {
    public GarageNotSetException() {
        super();
    }
}
