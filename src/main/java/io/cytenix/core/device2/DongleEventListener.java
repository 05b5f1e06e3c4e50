package io.cytenix.core.device2;

/**
 * A DongleListener that also follows the life of the connection itself.
 */
public interface DongleEventListener extends DongleListener {
    void onConnecting();

    void onConnected();

    void onDisconnected();

    void onClosed();

    void onReleased();
}
