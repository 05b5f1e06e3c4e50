/*
 * Receives either the typed result of a server request or its ServerErrorResponse.
 */
package io.cytenix.akolyt.request;

import io.cytenix.core.network.ServerErrorResponse;

/**
 * Generic result callback
 *
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(ServerErrorResponse error);
}
