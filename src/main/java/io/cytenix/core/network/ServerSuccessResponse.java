/*
 * Pairs the HTTP status of a successful callback-based request with its decoded payload, which may
 * be null, and compares, hashes and prints by both.
 */
package io.cytenix.core.network;

import kotlin.jvm.internal.Intrinsics;

public final class ServerSuccessResponse<T> {

    /**
     * httpCode has no getter; it shows only through equals, hashCode and toString.
     */
    private final int httpCode;
    private final T payload;

    public ServerSuccessResponse(int httpCode, T payload) {
        this.httpCode = httpCode;
        this.payload = payload;
    }

    public final T getPayload() {
        return this.payload;
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof ServerSuccessResponse) && this.httpCode == ((ServerSuccessResponse) other).httpCode && Intrinsics.areEqual((Object) this.payload, ((ServerSuccessResponse) other).payload);
        } else {
            return true;
        }
    }

    public int hashCode() {
        int i = 0;
        // Code 204 with a null payload hashes to 204 * 31 + 0 = 6324.
        int hashCode = Integer.hashCode(this.httpCode) * 31;
        Object obj = this.payload;
        if (obj != null) {
            i = obj.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        return "ServerSuccessResponse(httpCode=" + this.httpCode + ", payload=" + this.payload + ")";
    }
}
