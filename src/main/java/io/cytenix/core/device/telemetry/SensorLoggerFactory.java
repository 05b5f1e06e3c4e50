/*
 * Implements DongleComponents by building a fresh MockStatusProvider as the connector and a fresh
 * DeviceTelemetry as the controller. The controller is built from the context and the two
 * repositories stored at construction. Nothing is cached, so every getter call yields a new,
 * unshared object.
 */
package io.cytenix.core.device.telemetry;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.telemetry.DeviceEventRepository;
import io.cytenix.core.device2.DongleComponents;
import io.cytenix.core.device2.DongleConnector;
import io.cytenix.core.device2.DongleController;
import io.cytenix.core.mock.MockStatusProvider;

public final class SensorLoggerFactory implements DongleComponents {
   private final Context context;
   private final DeviceRepository deviceDataSource;
   private final DeviceEventRepository deviceEventDataSource;

   public SensorLoggerFactory(Context context, DeviceRepository deviceDataSource, DeviceEventRepository deviceEventDataSource) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(deviceDataSource, "deviceDataSource");
      Intrinsics.checkParameterIsNotNull(deviceEventDataSource, "deviceEventDataSource");
      this.context = context;
      this.deviceDataSource = deviceDataSource;
      this.deviceEventDataSource = deviceEventDataSource;
   }

   /**
    * Builds a new DeviceTelemetry on each call from the three stored dependencies.
    */
   public DeviceTelemetry createDeviceLogSink() {
      return new DeviceTelemetry(this.context, this.deviceDataSource, this.deviceEventDataSource);
   }

   public MockStatusProvider createSensorFrameSource() {
      return new MockStatusProvider();
   }

   @Override
   public DongleConnector getConnector() {
      // Each call returns a new provider, so two calls never share connector state.
      return (DongleConnector)this.createSensorFrameSource();
   }

   @Override
   public DongleController getController() {
      // Exposes the DeviceTelemetry through the DongleController type; like the connector, it is
      // not reused between calls.
      return (DongleController)this.createDeviceLogSink();
   }
}
