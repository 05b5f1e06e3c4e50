/*
 * Part of the stand-in for the GCM Network Manager of Google Play services: see
 * GcmNetworkManager.java in this package for what it stands in for and why.
 */
package com.google.android.gms.gcm;

/** Runs once, between windowStart and windowEnd seconds from now. */
public class OneoffTask extends Task {

  private final long windowStart;
  private final long windowEnd;

  private OneoffTask(Builder builder) {
    super(builder);
    this.windowStart = builder.windowStart;
    this.windowEnd = builder.windowEnd;
  }

  public long getWindowStart() {
    return windowStart;
  }

  public long getWindowEnd() {
    return windowEnd;
  }

  public static class Builder extends Task.Builder<Builder> {

    private long windowStart = -1;
    private long windowEnd = -1;

    public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
      this.windowStart = windowStartSeconds;
      this.windowEnd = windowEndSeconds;
      return this;
    }

    public OneoffTask build() {
      if (windowStart < 0 || windowEnd < windowStart) {
        throw new IllegalArgumentException("a one-off task needs an execution window");
      }
      return new OneoffTask(this);
    }
  }
}
