/*
 * Contract for starting monitoring, optionally bound to a given dongle, and stopping it.
 */
package io.cytenix.core.dongle.connection.monitor;

import io.cytenix.core.device2.DongleInfo;

public interface DongleMonitor {

    void startMonitoring();

    void startMonitoringWith(DongleInfo dongle);

    void stopMonitoring();

}
