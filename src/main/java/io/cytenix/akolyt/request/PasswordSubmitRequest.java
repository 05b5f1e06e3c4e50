/*
 * Sends a PasswordRequestDTO through the server API's changePassword call and forwards the
 * response payload or the error to the ResultCallback. The returned Resettable is kept so
 * BaseRequest can reset it when the wait view closes.
 */
package io.cytenix.akolyt.request;

import android.app.Activity;

import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.core.network.Resettable;
import io.cytenix.core.network.ResponseCallback;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.core.network.ServerSuccessResponse;
import io.cytenix.dto.PasswordRequestDTO;

public class PasswordSubmitRequest extends BaseRequest<Void> {

    private final PasswordRequestDTO passwordRequest;
    private Resettable call;

    public PasswordSubmitRequest(final PasswordRequestDTO passwordRequest, final Activity activity, final ResultCallback<Void> callback) {
        super(activity, callback);
        this.passwordRequest = passwordRequest;
    }

    @Override
    public void execute() {
        // Neither branch removes the wait view here; it stays until dismissWait is called or the
        // user presses abort.
        call = ServiceLocator.INSTANCE.getServerApi().changePassword(passwordRequest, new ResponseCallback<Void>() {

            @Override
            public void onSuccess(final ServerSuccessResponse<Void> response) {
                callback.onSuccess(response.getPayload());
            }

            @Override
            public void onError(final ServerErrorResponse errorResponse) {
                callback.onError(errorResponse);
            }
        });
    }

    @Override
    public Resettable getCall() {
        return call;
    }
}
