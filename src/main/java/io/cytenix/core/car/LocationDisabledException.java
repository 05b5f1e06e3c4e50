package io.cytenix.core.car;

/**
 * The user has turned the display of the car's location off, and tracking is not mandatory for
 * the device, so no location is given.
 */
public final class LocationDisabledException extends Exception {
    public LocationDisabledException() {
        super();
    }
}
