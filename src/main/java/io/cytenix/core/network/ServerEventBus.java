/*
 * Sends each posted ServerEvent to the observers subscribed at that moment; a PublishSubject
 * buffers nothing, so an observer never sees events posted before it subscribed.
 */
package io.cytenix.core.network;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.reactivex.Observable;

/**
 * Publishes server events, e.g. when the session expires or the server is incompatible.
 */
public final class ServerEventBus {

    private final Subject<ServerEvent> subject;

    public ServerEventBus() {
        PublishSubject<ServerEvent> publishSubject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(publishSubject, "PublishSubject.create()");
        this.subject = (Subject) publishSubject;
    }

    public final Observable<ServerEvent> observe() {
        // Exposed as a plain Observable, so callers can subscribe but cannot emit.
        return (Observable) this.subject;
    }

    public final void post(ServerEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        this.subject.onNext(event);
    }
}
