/*
 * Empty bodies for the four DemoCallback methods that have no default, so a subclass overrides
 * only the callbacks it needs.
 */
package io.cytenix.core.device2;

public abstract class DemoCallbackAdapter implements DemoCallback {
    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanStopped() {
    }

    @Override
    public void onDeviceFound(DongleInfo dongleInfo) {
    }

    @Override
    public void onRetryRequested() {
    }
}
