/*
 * Fetches the server's version string in a blocking call and records the outcome in state, which
 * starts as NOT_CHECKED. A version beginning with "1." counts as compatible, and any other
 * non-empty version posts a ServerIncompatibleEvent on the bus. An unsuccessful response, an empty
 * version or an I/O failure leaves the state at NOT_CHECKED rather than marking the server
 * incompatible.
 */
package io.cytenix.core.network;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.network.api.AccountApi;
import io.cytenix.core.network.model.ServerVersion;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Checks whether the App is compatible to the backend server it is running on.
 */
public final class ServerVersionChecker {

    private VersionCheckState state;
    private final AccountApi service;
    private final ServerEventBus serverEventBus;

    public ServerVersionChecker(AccountApi service, ServerEventBus serverEventBus) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        Intrinsics.checkParameterIsNotNull(serverEventBus, "serverEventBus");
        this.service = service;
        this.serverEventBus = serverEventBus;
        this.state = VersionCheckState.NOT_CHECKED;
    }

    public final VersionCheckState getState() {
        return this.state;
    }

    /**
     * Blocks the calling thread until the response or failure arrives; each call replaces the
     * previous state.
     */
    public final VersionCheckState checkVersion() {
        VersionCheckState next;
        Call<ServerVersion> call = this.service.getServerVersion();
        try {
            Response<ServerVersion> response = call.execute();
            Intrinsics.checkExpressionValueIsNotNull((Object) response, "response");
            if (!response.isSuccessful()) {
                next = VersionCheckState.NOT_CHECKED;
            } else {
                ServerVersion body = response.body();
                CharSequence versionText = body != null ? body.getVersion() : null;
                // A null body, a null version or an empty string all fall back to NOT_CHECKED.
                if (versionText == null || versionText.length() == 0) {
                    next = VersionCheckState.NOT_CHECKED;
                } else {
                    ServerVersion compatibleBody = response.body();
                    String version = compatibleBody != null ? compatibleBody.getVersion() : null;
                    if (version == null) {
                        Intrinsics.throwNpe();
                    }
                    if (isCompatible(version)) {
                        next = VersionCheckState.CHECKED_AND_COMPATIBLE;
                    } else {
                        // The event is posted before state is updated, so observers that react to
                        // it at once still read the previous value from getState.
                        this.serverEventBus.post(new ServerIncompatibleEvent());
                        next = VersionCheckState.CHECKED_AND_NOT_COMPATIBLE;
                    }
                }
            }
        } catch (IOException e) {
            next = VersionCheckState.NOT_CHECKED;
        }
        this.state = next;
        return this.state;
    }

    private final boolean isCompatible(String version) {
        // Case-sensitive prefix test: "1.4.2" is compatible, while "10.0" and "2.0" are not.
        return kotlin.text.StringsKt.startsWith(version, "1.", false);
    }
}
