/*
 * Stand-in for the Intercom Android SDK (io.intercom.android.sdk), the in-app messaging and
 * analytics service the app reports its events and user attributes to. No registry serves it:
 * Maven Central answered "not found" for io.intercom.android:intercom-sdk and intercom-sdk-base
 * (asked with mvn dependency:get), and the SDK talks to the maker's servers, which can't be had
 * here. Only the members the app calls are here. The client keeps the user it was told about and
 * writes every call to the log (tag "Intercom"), where a developer or a test reads it; nothing is
 * sent anywhere.
 */
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

import java.util.Collections;
import java.util.Map;

public class Intercom {

  public static final Visibility VISIBLE = Visibility.VISIBLE;
  public static final Visibility GONE = Visibility.GONE;

  private static final String TAG = "Intercom";

  private static Intercom client;

  private String userId;

  private Intercom() {
  }

  /** Must run once, in the Application, before client() is used. */
  public static synchronized void initialize(Application application) {
    client = new Intercom();
    Log.i(TAG, "initialized for " + application.getPackageName());
  }

  public static synchronized Intercom client() {
    if (client == null) {
      throw new IllegalStateException("Intercom.initialize was not called");
    }
    return client;
  }

  public void logEvent(String eventName) {
    logEvent(eventName, Collections.<String, Object>emptyMap());
  }

  public void logEvent(String eventName, Map<String, ?> metaData) {
    Log.i(TAG, "event \"" + eventName + "\" " + metaData + " user=" + userId);
  }

  public void updateUser(UserAttributes userAttributes) {
    Log.i(TAG, "user attributes " + userAttributes.getCustomAttributes() + " user=" + userId);
  }

  public void registerUnidentifiedUser() {
    userId = null;
    Log.i(TAG, "unidentified user registered");
  }

  public void registerIdentifiedUser(Registration registration) {
    userId = registration.getUserId();
    Log.i(TAG, "user registered " + userId + " <" + registration.getEmail() + "> "
        + (registration.getUserAttributes() == null ? "{}" : registration.getUserAttributes().getCustomAttributes()));
  }

  /** The real SDK opens its messenger here; this stand-in has none to open and says so. */
  public void displayConversationsList() {
    Log.i(TAG, "conversations list requested (no messenger in this stand-in)");
  }

  public void setInAppMessageVisibility(Visibility visibility) {
    Log.i(TAG, "in-app messages " + visibility);
  }

  /** Forgets the registered user, as on logout. */
  public void reset() {
    userId = null;
    Log.i(TAG, "reset");
  }

  public enum Visibility {
    VISIBLE,
    GONE
  }
}
