/*
 * Binder handed to local clients so they can reach the running DongleService object directly,
 * without going through IPC.
 */
package io.cytenix.akolyt.dongle;

import android.os.Binder;

public final class DongleBinder extends Binder {
   public final DongleService getDongleService() {
      return this.dongleService;
   }

   public DongleBinder(DongleService dongleService) {
      super();
      this.dongleService = dongleService;
   }

   private final DongleService dongleService;
}
