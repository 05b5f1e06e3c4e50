package io.cytenix.akolyt.bus.model;

/**
 * Posted when a maintenance alert push message arrives.
 */
public class MaintenanceAlertEvent {
}
