/*
 * Implements DongleComponents by building a new object on every call: getConnector returns a
 * BluetoothAvailabilityChecker for the context, and getController returns a DongleConnection made
 * from the context, BluetoothManager and DeviceRepository. A caller that needs one shared
 * controller must keep the instance it got, since each call yields a different one.
 */
package io.cytenix.akolyt.dongle;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import io.cytenix.core.car.CarRepository;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device2.DongleComponents;
import io.cytenix.core.device2.DongleConnector;
import io.cytenix.core.device2.DongleController;

public final class DongleFactory implements DongleComponents {

    private final Context context;
    private final BluetoothManager bluetoothManager;
    private final DeviceRepository deviceRepository;
    private final CarRepository carDataSource;

    public DongleFactory(final Context context, final BluetoothManager bluetoothManager,
                         final DeviceRepository deviceRepository, final CarRepository carDataSource) {
        this.context = context;
        this.bluetoothManager = bluetoothManager;
        this.deviceRepository = deviceRepository;
        this.carDataSource = carDataSource;
    }

    @Override
    public DongleConnector getConnector() {
        return new BluetoothAvailabilityChecker(context);
    }

    @Override
    public DongleController getController() {
        return new DongleConnection(context, bluetoothManager, deviceRepository);
    }
}
