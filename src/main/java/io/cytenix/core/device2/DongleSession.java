/*
 * Controls one dongle session: connecting to an address, locking, readiness and authorization
 * queries, listener registration, reset and close.
 */
package io.cytenix.core.device2;

public interface DongleSession {
  void setLocked(boolean locked);

  boolean isInState(ConnectionState state);

  boolean isReady();
  boolean isAuthorized();
  void connectTo(String deviceAddress, boolean force);

  void addListener(DemoCallback listener);

  void removeListener(DemoCallback listener);

  void reset();

  void close();
}
