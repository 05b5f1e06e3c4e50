/*
 * Has no fields or methods; only its class tells instances apart.
 */
package io.cytenix.akolyt.bus.model;

public class DrivingStoppedEvent {
}
