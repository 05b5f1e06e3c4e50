/*
 * Pairs the connector that opens and closes a dongle link with the controller that drives it.
 */
package io.cytenix.core.device2;

public interface DongleComponents {
  DongleConnector getConnector();
  DongleController getController();
}
