package io.cytenix.akolyt.dongle;

import io.cytenix.core.device2.Outcome;

/**
 * Connection outcome and connected-flag streams. DongleEventHandler implements both.
 */
public interface DongleStatusSource {
    io.reactivex.Observable<Outcome> observeState();
    io.reactivex.Observable<Boolean> observeConnected();
}
