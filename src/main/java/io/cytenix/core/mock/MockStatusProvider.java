/*
 * Connection status source that starts as connected: the BehaviorSubject is seeded with true, so
 * each new subscriber immediately receives the latest value, true until something else is pushed
 * through getSubject. connect and disconnect do nothing.
 */
package io.cytenix.core.mock;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;
import io.cytenix.core.device2.DongleConnector;

public final class MockStatusProvider implements DongleConnector {
    private final Subject<Boolean> subject = (Subject) BehaviorSubject.createDefault(true);

    @Override
    public Observable<Boolean> observeConnected() {
        return (Observable) this.getSubject();
    }

    public Subject<Boolean> getSubject() {
        return this.subject;
    }

    @Override
    public void connect() {
    }

    @Override
    public void disconnect() {
    }
}
