/*
 * Part of the stand-in for the GCM Network Manager of Google Play services: see
 * GcmNetworkManager.java in this package for what it stands in for and why.
 */
package com.google.android.gms.gcm;

/** What a GcmTaskService is told when its task runs. */
public class TaskParams {

  private final String tag;

  public TaskParams(String tag) {
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }
}
