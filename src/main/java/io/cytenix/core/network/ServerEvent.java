package io.cytenix.core.network;

/**
 * Marker interface for events published on the {@link ServerEventBus}.
 */
public interface ServerEvent {
}
