package io.cytenix.akolyt.bus.model;

/**
 * Fieldless marker event: no access token is stored, or it could not be renewed, so the user has
 * to sign in again.
 */
public class LoginRequiredEvent {
}
