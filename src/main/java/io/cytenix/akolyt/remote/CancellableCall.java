/*
 * Pairs a Retrofit Call with the app's ResponseCallback and exposes the pair as a Resettable.
 * ApiRepositoryImpl.enqueue starts it and routes each outcome to deliverResult or deliverError.
 * reset() cancels whichever Call is current. Because enqueue swaps in a clone once the call has
 * run, isCancelled and reset act on the latest request.
 */
package io.cytenix.akolyt.remote;

import io.cytenix.core.network.Resettable;
import io.cytenix.core.network.ResponseCallback;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.core.network.ServerSuccessResponse;

import retrofit2.Call;
import retrofit2.Callback;

public class CancellableCall<T> implements Resettable
{
    private Call<T> call;
    private ResponseCallback<T> callback;
    
    CancellableCall(final Call<T> call, final ResponseCallback<T> callback) {
        this.call = call;
        this.callback = callback;
    }
    
    public boolean isCancelled() {
        return this.call.isCanceled();
    }
    
    // A call that already ran is cloned so it can be enqueued again.
    public void enqueue(final Callback<T> retrofitCallback) {
        if (this.call.isExecuted()) {
            this.call = this.call.clone();
        }
        this.call.enqueue(retrofitCallback);
    }
    
    public void deliverError(final ServerErrorResponse response) {
        this.callback.onError(response);
    }
    
    public void deliverResult(final ServerSuccessResponse<T> response) {
        this.callback.onSuccess(response);
    }
    
    @Override
    public void reset() {
        this.call.cancel();
    }
}
