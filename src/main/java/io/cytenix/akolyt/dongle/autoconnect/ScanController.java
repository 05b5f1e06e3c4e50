/*
 * Pairs one scanner with a found flag; its own monitor is what the service waits on, and both stop
 * paths wake it.
 */
package io.cytenix.akolyt.dongle.autoconnect;

import io.cytenix.core.bluetooth.BluetoothScanner;

class ScanController
{

    private final BluetoothScanner scanner;

    private boolean deviceFound;


    ScanController(final BluetoothScanner scanner)
    {
        this.scanner = scanner;
        deviceFound = false;
    }


    public synchronized void startDiscovery()
    {
        deviceFound = false;
        // Both shown scanners start a scan from stopScan2, LollipopScanner in low-power mode.
        scanner.stopScan2();
    }


    synchronized void onDeviceFound()
    {
        deviceFound = true;
        scanner.release();
        notifyAll();
    }


    synchronized void stopDiscovery()
    {
        scanner.release();
        notifyAll();
    }


    public boolean isDeviceFound()
    {
        return deviceFound;
    }
}
