/*
 * Checked exception carrying no message or cause.
 */
package io.cytenix.akolyt.car.garage;

public class GarageException extends Exception {
    public GarageException() {
        super();
    }
}
