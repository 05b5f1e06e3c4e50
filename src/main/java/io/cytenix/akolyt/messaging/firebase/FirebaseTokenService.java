/*
 * Re-enrolls the device each time the push token is refreshed, using the DeviceEnroller from
 * ServiceLocator, which is the same enroll step the registrar performs on completion.
 */
package io.cytenix.akolyt.messaging.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import io.cytenix.akolyt.ServiceLocator;

public final class FirebaseTokenService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        FirebaseInstanceId firebaseInstanceID = FirebaseInstanceId.getInstance();
        String token = firebaseInstanceID.getToken();
        timber.log.Timber.d("Firebase token refreshed {1}%s", new Object[]{token});

        // A null token is still logged, but it is not enrolled.
        if (token != null) {
            ServiceLocator.INSTANCE.getMobileDeviceRegister().enroll(token);
        }
    }
}
