/*
 * Receives one request's outcome: a wrapped payload or a wrapped failure.
 */
package io.cytenix.core.network;

public interface ResponseCallback<T> {
    void onSuccess(ServerSuccessResponse<T> response);

    void onError(ServerErrorResponse error);
}
