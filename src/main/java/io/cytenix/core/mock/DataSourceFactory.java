/*
 * Implements DongleComponents with mock parts: a new MockStatusProvider as the connector and a new
 * MockDongle built from the stored context and repository as the controller. A new object is
 * created on every getter call.
 */
package io.cytenix.core.mock;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device2.DongleComponents;
import io.cytenix.core.device2.DongleConnector;
import io.cytenix.core.device2.DongleController;

public final class DataSourceFactory implements DongleComponents {
   private final Context context;
   private final DeviceRepository deviceDataSource;

   public DataSourceFactory(Context context, DeviceRepository deviceDataSource) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(deviceDataSource, "deviceDataSource");
      this.context = context;
      this.deviceDataSource = deviceDataSource;
   }

   @Override
   public DongleConnector getConnector() {
      return (DongleConnector)(new MockStatusProvider());
   }

   @Override
   public DongleController getController() {
      return (DongleController)(new MockDongle(this.context, this.deviceDataSource));
   }
}
