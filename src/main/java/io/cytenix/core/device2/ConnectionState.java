/*
 * Lists the stages of a dongle connection, each with an index from 0 to 6 in declaration order
 * that getValue returns.
 */
package io.cytenix.core.device2;

public enum ConnectionState {
  DISCONNECTED(0),
  CONNECTING(1),
  CONNECTED(2),
  TOKEN_ACCEPTED(3),
  FIRMWARE_CHECKED(4),
  EULA_CHECKED(5),
  CAR_CHECKED(6);

  private final int index;
  ConnectionState(int index) {
    this.index = index;
  }
  public int getValue() {
    return index;
  }
}
