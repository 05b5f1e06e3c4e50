package io.cytenix.core.network;

/**
 * Posted when the session on the API could not be refreshed.
 */
public final class SessionExpiredEvent implements ServerEvent {
}
