/*
 * Tells a client when the dongle service link delivers its session, controller and status source,
 * is lost, or is released.
 */
package io.cytenix.akolyt.dongle;

import io.cytenix.core.device2.DeviceController;
import io.cytenix.core.device2.DongleSession;

public interface DongleCallback {
   void onDongleConnected(DongleSession session, DeviceController controller, DongleStatusSource statusSource);

   void onDongleDisconnected();

   void onDongleReleased();
}
