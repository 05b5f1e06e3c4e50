package io.cytenix.core.car;

/**
 * The user has turned the display of the car's location off, and tracking is not mandatory for
 * the device, so no location is given: a PairingLookupException, on which the home screen shows
 * its location-disabled card.
 */
public final class LocationDisabledException extends PairingLookupException {
    public LocationDisabledException() {
        super();
    }
}
