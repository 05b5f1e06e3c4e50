/*
 * Fetches a PaginatedList of CouponDTO from the server API with the stored token and forwards the
 * payload or the error to the ResultCallback. execute stores the returned Resettable so
 * BaseRequest can reset it when the wait view closes.
 */
package io.cytenix.akolyt.request;

import android.app.Activity;

import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.core.network.Resettable;
import io.cytenix.core.network.ResponseCallback;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.core.network.ServerSuccessResponse;
import io.cytenix.dto.CouponDTO;
import io.cytenix.dto.PaginatedList;

/**
 * Gets a paginated list of coupons.
 */
public class CouponListRequest extends BaseRequest<PaginatedList<CouponDTO>> {

    private final String token;
    private Resettable call;

    public CouponListRequest(final String token, final Activity activity, final ResultCallback<PaginatedList<CouponDTO>> callback) {
        super(activity, callback);
        this.token = token;
    }

    @Override
    public void execute() {
        // Neither branch removes the wait view, so it stays until dismissWait is called or the
        // user presses abort.
        call = ServiceLocator.INSTANCE.getServerApi().getCoupons(token, new ResponseCallback<PaginatedList<CouponDTO>>() {

            @Override
            public void onSuccess(final ServerSuccessResponse<PaginatedList<CouponDTO>> response) {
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
