package io.cytenix.core.network;

import io.cytenix.dto.JsonExceptionErrorDTO;

/**
 * Carries the HTTP code and the {@link JsonExceptionErrorDTO} returned by the API.
 */
public final class ApiException extends Exception {

    /**
     * The HTTP status of the failed call.
     */
    private final int code;
    /**
     * May be null, in which case hasErrorCode reports false.
     */
    private final JsonExceptionErrorDTO error;

    public ApiException(int code, JsonExceptionErrorDTO error) {
        this.code = code;
        this.error = error;
    }

    public final int getCode() {
        return this.code;
    }

    public final JsonExceptionErrorDTO getError() {
        return this.error;
    }
}
