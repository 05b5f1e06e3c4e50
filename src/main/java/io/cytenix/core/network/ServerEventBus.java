package io.cytenix.core.network;

import b.e.b.j;

import io.d.i.b_2;
import io.d.i.c_2;
import io.d.l;

/**
 * Publishes server events, e.g. when the session expires or the server is incompatible.
 */
public final class ServerEventBus {

    /**
     * One subject backs both observe and post.
     */
    private final c_2<ServerEvent> subject;

    public ServerEventBus() {
        b_2<ServerEvent> publishSubject = b_2.i();
        j.a(publishSubject, "PublishSubject.create()");
        this.subject = (c_2) publishSubject;
    }

    public final l<ServerEvent> observe() {
        return (l) this.subject;
    }

    /**
     * ServerVersionChecker and TokenManager post here on incompatibility or expiry.
     */
    public final void post(ServerEvent event) {
        j.b(event, "event");
        this.subject.b_(event);
    }
}
