/*
 * Sends a PasswordRequestDTO through the server API's resetPassword call, forwards the result to
 * the ResultCallback, and then removes the wait view itself on success or error.
 */
package io.cytenix.akolyt.request;

import android.app.Activity;

import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.core.network.Resettable;
import io.cytenix.core.network.ResponseCallback;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.core.network.ServerSuccessResponse;
import io.cytenix.dto.PasswordRequestDTO;

public class PasswordUpdateRequest extends BaseRequest<Void> {

    private final PasswordRequestDTO passwordRequest;
    private Resettable call;

    public PasswordUpdateRequest(final PasswordRequestDTO passwordRequest, final Activity activity, final ResultCallback<Void> callback) {
        super(activity, callback);
        this.passwordRequest = passwordRequest;
    }

    @Override
    public void execute() {
        call = ServiceLocator.INSTANCE.getServerApi().resetPassword(passwordRequest, new ResponseCallback<Void>() {

            @Override
            public void onSuccess(final ServerSuccessResponse<Void> response) {
                callback.onSuccess(response.getPayload());
                // Runs after the callback, so the wait view is still shown while the caller
                // handles the result; closing it with DONE then resets the call through
                // BaseRequest's close listener.
                finishRequest();
            }

            @Override
            public void onError(final ServerErrorResponse errorResponse) {
                callback.onError(errorResponse);
                finishRequest();
            }
        });
    }

    @Override
    public Resettable getCall() {
        return call;
    }

    /**
     * dismissWait passes through WaitDialog's closed flag, so it does nothing if the user already
     * pressed abort.
     */
    private void finishRequest() {
        dismissWait();
    }
}
