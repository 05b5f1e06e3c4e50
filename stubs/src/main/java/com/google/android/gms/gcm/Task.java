/*
 * Part of the stand-in for the GCM Network Manager of Google Play services: see
 * GcmNetworkManager.java in this package for what it stands in for and why.
 */
package com.google.android.gms.gcm;

/** What to run (a GcmTaskService and a tag) and when; built by PeriodicTask or OneoffTask. */
public abstract class Task {

  public static final int NETWORK_STATE_CONNECTED = 0;
  public static final int NETWORK_STATE_UNMETERED = 1;
  public static final int NETWORK_STATE_ANY = 2;

  private final String serviceName;
  private final String tag;
  private final int requiredNetwork;
  private final boolean requiresCharging;
  private final boolean persisted;
  private final boolean updateCurrent;

  /**
   * The check here covers only null service or tag; the public GCM Task.Builder also rejects a tag
   * longer than 100 characters with IllegalArgumentException, which this stub does not check.
   */
  Task(Builder<?> builder) {
    if (builder.serviceName == null || builder.tag == null) {
      throw new IllegalArgumentException("a task needs a service and a tag");
    }
    this.serviceName = builder.serviceName;
    this.tag = builder.tag;
    this.requiredNetwork = builder.requiredNetwork;
    this.requiresCharging = builder.requiresCharging;
    this.persisted = builder.persisted;
    this.updateCurrent = builder.updateCurrent;
  }

  public String getServiceName() {
    return serviceName;
  }

  public String getTag() {
    return tag;
  }

  int getRequiredNetwork() {
    return requiredNetwork;
  }

  boolean isRequiresCharging() {
    return requiresCharging;
  }

  boolean isPersisted() {
    return persisted;
  }

  boolean isUpdateCurrent() {
    return updateCurrent;
  }

  public abstract static class Builder<B extends Builder<B>> {

    private String serviceName;
    private String tag;
    private int requiredNetwork = NETWORK_STATE_CONNECTED;
    private boolean requiresCharging;
    private boolean persisted;
    private boolean updateCurrent;

    public B setService(Class<? extends GcmTaskService> service) {
      this.serviceName = service.getName();
      return self();
    }

    public B setTag(String tag) {
      this.tag = tag;
      return self();
    }

    public B setRequiredNetwork(int requiredNetwork) {
      this.requiredNetwork = requiredNetwork;
      return self();
    }

    public B setRequiresCharging(boolean requiresCharging) {
      this.requiresCharging = requiresCharging;
      return self();
    }

    /** Kept across reboots (the app holds RECEIVE_BOOT_COMPLETED). */
    public B setPersisted(boolean persisted) {
      this.persisted = persisted;
      return self();
    }

    public B setUpdateCurrent(boolean updateCurrent) {
      this.updateCurrent = updateCurrent;
      return self();
    }

    @SuppressWarnings("unchecked")
    private B self() {
      return (B) this;
    }
  }
}
