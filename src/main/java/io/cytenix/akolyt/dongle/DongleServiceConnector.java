/*
 * Binds a client to DongleService and forwards the binding's lifecycle to a DongleCallback. Once
 * connected, the service's session, controller and status callbacks are taken from the local
 * binder and passed on; a lost connection and an explicit unbind are reported as separate events.
 * The bound flag pairs each successful bind with at most one unbind.
 */
package io.cytenix.akolyt.dongle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class DongleServiceConnector {
   public final void bind(Context context) {
      // Flags of 0 leave out BIND_AUTO_CREATE, so this binding does not start the service itself;
      // a false result leaves the connector unbound.
      boolean result = context.bindService(new Intent(context, DongleService.class), this.connection, 0);
      if(result) {
         this.bound = true;
      }

   }

   public final void unbind(Context context) {
      // Stops a second unbind, or one without a successful bind, where unbindService would throw;
      // only this path reports onDongleReleased.
      if(this.bound) {
         this.bound = false;
         context.unbindService(this.connection);
         this.callback.onDongleReleased();
      }

   }

   public DongleServiceConnector(DongleCallback callback) {
      super();
      this.callback = callback;
      this.connection = new ServiceConnection() {
         @Override
         public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            timber.log.Timber.d("onServiceConnected");
            // The cast holds only for a binder from the same process.
            DongleService service = ((DongleBinder)iBinder).getDongleService();
            DongleServiceConnector.this.callback.onDongleConnected(service.getDongleAsConnector(), service.getDongleAsHandler(), service.getDongleCallbacks());
         }

         @Override
         public void onServiceDisconnected(ComponentName componentName) {
            timber.log.Timber.d("onServiceDisconnected");
            DongleServiceConnector.this.callback.onDongleDisconnected();
         }

         @Override
         public void onBindingDied(ComponentName name) {
            timber.log.Timber.d("onBindingDied");
         }
      };
   }

   private boolean bound;
   private final ServiceConnection connection;
   private final DongleCallback callback;
}
