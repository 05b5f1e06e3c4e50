/*
 * Checked exception carrying a ServerErrorResponse; no message or cause is passed to Exception, so
 * getServerError is its only detail.
 */
package io.cytenix.akolyt.device;

import io.cytenix.core.network.ServerErrorResponse;

public final class DeviceException extends Exception {

    private final ServerErrorResponse serverError;


    public DeviceException(ServerErrorResponse error) {
        super();
        this.serverError = error;
    }


    public final ServerErrorResponse getServerError() {
        return this.serverError;
    }

}
