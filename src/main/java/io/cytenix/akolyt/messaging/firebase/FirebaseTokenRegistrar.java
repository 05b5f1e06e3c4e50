/*
 * Enrolls the current push token with a DeviceEnroller when another step reports completion
 * through CompletionCallback. FirebaseApp is initialized in the constructor so that the
 * instance-ID lookup in onComplete has an app to work with.
 */
package io.cytenix.akolyt.messaging.firebase;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import io.cytenix.akolyt.messaging.CompletionCallback;
import io.cytenix.akolyt.messaging.DeviceEnroller;

public final class FirebaseTokenRegistrar implements CompletionCallback {
    private final Context context;
    private final DeviceEnroller mobileDeviceRegister;

    public FirebaseTokenRegistrar(Context context, DeviceEnroller mobileDeviceRegister) {
        this.context = context;
        this.mobileDeviceRegister = mobileDeviceRegister;
        FirebaseApp.initializeApp(this.context);
    }

    @Override // io.cytenix.akolyt.messaging.CompletionCallback
    public void onComplete() {
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        String deviceToken = instance.getToken();
        // A null token skips enrollment for this call only; a later completion or token refresh
        // can still enroll.
        if (deviceToken != null) {
            this.mobileDeviceRegister.enroll(deviceToken);
        }
    }
}
