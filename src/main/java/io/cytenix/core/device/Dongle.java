package io.cytenix.core.device;

import io.cytenix.core.device2.DemoCallback;
import io.cytenix.core.device2.DongleListener;

/**
 * The dongle as the connection service holds it: both kinds of listener, the lock, and the
 * connection to a dongle address.
 */
public interface Dongle {
    void addListener(DemoCallback listener);

    void removeListener(DemoCallback listener);

    void addDongleListener(DongleListener listener);

    void removeDongleListener(DongleListener listener);

    /**
     * True while the connection is kept, and so retried when it drops.
     */
    boolean isLocked();

    void setLocked(boolean locked);

    void connectTo(String deviceAddress, boolean force);
}
