/*
 * Stand-in for the Intercom SDK's Registration (see io.intercom.android.sdk.Intercom for why the
 * SDK is stood in for): who a registered user is.
 */
package io.intercom.android.sdk.identity;

import io.intercom.android.sdk.UserAttributes;

public class Registration {

  private String userId;
  private String email;
  private UserAttributes userAttributes;

  public Registration withUserId(String userId) {
    this.userId = userId;
    return this;
  }

  public Registration withEmail(String email) {
    this.email = email;
    return this;
  }

  public Registration withUserAttributes(UserAttributes userAttributes) {
    this.userAttributes = userAttributes;
    return this;
  }

  public String getUserId() {
    return userId;
  }

  public String getEmail() {
    return email;
  }

  public UserAttributes getUserAttributes() {
    return userAttributes;
  }
}
