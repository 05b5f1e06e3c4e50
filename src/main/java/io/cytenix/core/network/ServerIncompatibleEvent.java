package io.cytenix.core.network;

/**
 * Event to signal that the server this client is trying to access is not compatible to the app.
 */
public final class ServerIncompatibleEvent implements ServerEvent {
}
