/*
 * Sends this device's id together with a token to the server through ApiService. Each enroll call
 * builds a new Enrollment and fires one request on the Rx io scheduler. The result comes back on
 * the main thread to two shared singleton handlers that only log it, so the caller never learns
 * the outcome.
 */
package io.cytenix.akolyt.messaging;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.cytenix.core.enrollment.Enrollment;
import io.cytenix.core.network.ApiService;

public final class DeviceEnroller {
    private final ApiService serverApi;
    private final String androidId;

    public DeviceEnroller(ApiService serverApi, String androidId) {
        Intrinsics.checkParameterIsNotNull(serverApi, "serverApi");
        Intrinsics.checkParameterIsNotNull(androidId, "androidId");
        this.serverApi = serverApi;
        this.androidId = androidId;
    }

    public final void enroll(String token) {
        Intrinsics.checkParameterIsNotNull(token, "token");

        Timber.d("Enroll device %s", androidId);

        Enrollment payload = new Enrollment(androidId, token);

        serverApi.sendRequest(payload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        EnrollSuccessAction.instance,
                        EnrollErrorHandler.instance
                );
    }
}
