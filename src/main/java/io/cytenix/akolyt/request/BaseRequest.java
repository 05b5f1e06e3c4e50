/*
 * Base for server requests that lay a wait view over the screen as soon as they are built and can
 * reset the running call. Closing that view with either outcome resets the call: the abort button
 * gives USER_ABORT, dismissWait gives DONE, and both reach cancelCall.
 */
package io.cytenix.akolyt.request;

import android.app.Activity;

import io.cytenix.akolyt.R;
import io.cytenix.core.network.Resettable;

/**
 * Presents methods shared by the user's data retrieval and updating requests
 *
 */
public abstract class BaseRequest<T> {

    protected final ResultCallback<T> callback;

    private final WaitDialog waitDialog;

    public BaseRequest(final Activity activity, final ResultCallback<T> callback) {
        this.callback = callback;
        waitDialog = WaitDialog.show(activity);
        waitDialog.setTitle((final WaitDialog.Outcome outcome) -> onWaitOutcome(outcome), R.string.communicating_wait_message);
    }

    private void onWaitOutcome(final WaitDialog.Outcome outcome) {
        cancelCall();
    }

    public abstract void execute();

    public void dismissWait() {
        waitDialog.dismiss(WaitDialog.Outcome.DONE);
    }

    public void cancelCall() {
        // getCall is null until a subclass's execute has stored its call, so cancelling before
        // execute does nothing.
        if (getCall() != null) {
            getCall().reset();
        }
    }

    public abstract Resettable getCall();
}
