/*
 * Part of the Firebase stand-in: see com.google.firebase.FirebaseApp for what it stands in for and
 * why.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One push message, read from a bundle of strings: "notification.title" and "notification.body"
 * make its notification (there is none without them), every other string is a data entry.
 */
public class RemoteMessage {

  static final String TITLE = "notification.title";
  static final String BODY = "notification.body";

  private final Map<String, String> data = new HashMap<>();
  private final Notification notification;

  public RemoteMessage(Bundle extras) {
    String title = null;
    String body = null;
    if (extras != null) {
      for (String key : extras.keySet()) {
        Object value = extras.get(key);
        if (TITLE.equals(key)) {
          title = String.valueOf(value);
        } else if (BODY.equals(key)) {
          body = String.valueOf(value);
        } else if (value instanceof String) {
          data.put(key, (String) value);
        }
      }
    }
    notification = title == null && body == null ? null : new Notification(title, body);
  }

  public Map<String, String> getData() {
    return Collections.unmodifiableMap(data);
  }

  public Notification getNotification() {
    return notification;
  }

  public static class Notification {

    private final String title;
    private final String body;

    Notification(String title, String body) {
      this.title = title;
      this.body = body;
    }

    public String getTitle() {
      return title;
    }

    public String getBody() {
      return body;
    }
  }
}
