/*
 * Stand-in for Firebase (com.google.firebase: FirebaseApp, iid.FirebaseInstanceId,
 * iid.FirebaseInstanceIdService, messaging.FirebaseMessagingService, messaging.RemoteMessage),
 * the push-message service of the app. Maven Central serves versions with the members the app
 * calls (asked with mvn dependency:get: firebase-iid 21.1.0, firebase-common 19.5.0 and
 * firebase-messaging 22.0.0 resolved; 17.x, 20.0.0, 21.1.0 of messaging did not), but they can't
 * work here: FirebaseApp needs the google-services configuration and the component registrars of
 * the libraries' merged manifests, a token comes only from the maker's servers, and messages only
 * through the Play services app. Without them FirebaseInstanceId.getInstance() throws, which breaks
 * the user load that enrols the token. So this stand-in, with only the members the app calls:
 * the instance ID issues its token on the device, and a message reaches the app's
 * FirebaseMessagingService as a service start (see that class).
 */
package com.google.firebase;

import android.content.Context;

/** The default app, set up once with the application context. */
public class FirebaseApp {

  private static FirebaseApp defaultApp;

  private final Context applicationContext;

  private FirebaseApp(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  public static synchronized FirebaseApp initializeApp(Context context) {
    if (defaultApp == null) {
      defaultApp = new FirebaseApp(context.getApplicationContext());
    }
    return defaultApp;
  }

  public static synchronized FirebaseApp getInstance() {
    if (defaultApp == null) {
      throw new IllegalStateException("FirebaseApp.initializeApp was not called");
    }
    return defaultApp;
  }

  public Context getApplicationContext() {
    return applicationContext;
  }
}
