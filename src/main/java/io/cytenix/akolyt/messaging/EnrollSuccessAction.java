/*
 * Completion action for the enrollment request; its shared instance only writes one debug log
 * line.
 */
package io.cytenix.akolyt.messaging;

import timber.log.Timber;

import io.reactivex.functions.Action;

final class EnrollSuccessAction implements Action {

    public static final EnrollSuccessAction instance = new EnrollSuccessAction();

    @Override
    public final void run() {
        Timber.d("Device properly enrolled", new Object[0]);
    }
}
