/*
 * Wraps the failure of a callback-based request together with whether it was cancelled, and lets
 * callers query it. hasErrorCode and hasHttpCode look inside only when the throwable is an
 * ApiException; for any other throwable, such as an I/O failure, both report false. Equality,
 * hashing and text are value-based over both fields.
 */
package io.cytenix.core.network;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.dto.JsonExceptionErrorDTO;
import io.cytenix.exception.ErrorCode;

public final class ServerErrorResponse {

    private final Throwable serverError;
    private final boolean isCanceled;

    public ServerErrorResponse(Throwable serverError, boolean isCanceled) {
        Intrinsics.checkParameterIsNotNull(serverError, "serverError");
        this.serverError = serverError;
        this.isCanceled = isCanceled;
    }

    public final Throwable getServerError() {
        return this.serverError;
    }

    public final boolean isCanceled() {
        return this.isCanceled;
    }

    public final boolean hasErrorCode(ErrorCode code) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        if (!(this.serverError instanceof ApiException)) {
            return false;
        }
        JsonExceptionErrorDTO error = ((ApiException) this.serverError).getError();
        // An ApiException whose error body is null never matches any code.
        boolean z = error != null && error.getCode() == code;
        return z;
    }

    public final boolean hasHttpCode(int httpCode) {
        if (!(this.serverError instanceof ApiException)) {
            return false;
        }
        // Compares against the stored HTTP status, so hasHttpCode(401) is true only for an
        // ApiException built with code 401.
        boolean z = httpCode == ((ApiException) this.serverError).getCode();
        return z;
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof ServerErrorResponse) && Intrinsics.areEqual((Object) this.serverError, (Object) ((ServerErrorResponse) other).serverError) && this.isCanceled == ((ServerErrorResponse) other).isCanceled;
        } else {
            return true;
        }
    }

    public int hashCode() {
        int i;
        Throwable th = this.serverError;
        int hashCode = (th != null ? th.hashCode() : 0) * 31;
        // Cancellation adds 1 to 31 times the throwable's hash, so two responses that differ only
        // in that flag hash one apart.
        int z = this.isCanceled ? 1 : 0;
        if (z != 0) {
            i = 1;
        } else {
            i = z;
        }
        return hashCode + i;
    }

    public String toString() {
        return "ServerErrorResponse(serverError=" + this.serverError + ", isCanceled=" + this.isCanceled + ")";
    }
}
