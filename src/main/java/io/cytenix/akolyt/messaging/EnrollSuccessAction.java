package io.cytenix.akolyt.messaging;

import d.a.a_2;

import io.reactivex.functions.Action;

/**
 * Stateless, so one shared instance serves every enrollment request.
 */
final class EnrollSuccessAction implements Action {

    public static final EnrollSuccessAction instance = new EnrollSuccessAction();

    @Override
    public final void run() {
        a_2.a("Device properly enrolled", new Object[0]);
    }
}
