package io.cytenix.akolyt.bus.model;

/**
 * Posted each time a user is shown on the profile, so the profile stats reload.
 */
public class LoggedUserChangedEvent {
}
