/*
 * Part of the stand-in for the GCM Network Manager of Google Play services: see
 * GcmNetworkManager.java in this package for what it stands in for and why.
 */
package com.google.android.gms.gcm;

/** Runs every period seconds, within the last flex seconds of each period. */
public class PeriodicTask extends Task {

  private final long period;
  private final long flex;

  private PeriodicTask(Builder builder) {
    super(builder);
    this.period = builder.period;
    this.flex = builder.flex < 0 ? builder.period : builder.flex;
  }

  public long getPeriod() {
    return period;
  }

  public long getFlex() {
    return flex;
  }

  public static class Builder extends Task.Builder<Builder> {

    private long period = -1;
    private long flex = -1;

    public Builder setPeriod(long periodInSeconds) {
      this.period = periodInSeconds;
      return this;
    }

    public Builder setFlex(long flexInSeconds) {
      this.flex = flexInSeconds;
      return this;
    }

    public PeriodicTask build() {
      if (period <= 0) {
        throw new IllegalArgumentException("a periodic task needs a period");
      }
      return new PeriodicTask(this);
    }
  }
}
