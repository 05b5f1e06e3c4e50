/*
 * Stand-in for the Intercom SDK's UserAttributes (see Intercom.java in this package for why the
 * SDK is stood in for): the custom attributes of a user, built once.
 */
package io.intercom.android.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserAttributes {

  private final Map<String, Object> customAttributes;

  private UserAttributes(Map<String, Object> customAttributes) {
    this.customAttributes = Collections.unmodifiableMap(customAttributes);
  }

  public Map<String, Object> getCustomAttributes() {
    return customAttributes;
  }

  public static class Builder {

    private final Map<String, Object> customAttributes = new HashMap<>();

    public Builder withCustomAttributes(Map<String, ?> attributes) {
      customAttributes.putAll(attributes);
      return this;
    }

    public UserAttributes build() {
      return new UserAttributes(new HashMap<>(customAttributes));
    }
  }
}
