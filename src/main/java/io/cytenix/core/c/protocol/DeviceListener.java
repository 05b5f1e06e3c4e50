/*
 * Callback contract for device events: the stop, event and flag callbacks carry the DongleInfo of
 * the device concerned, while onData, onRaw and onFinished carry only message bytes or nothing.
 */
package io.cytenix.core.c.protocol;

import io.cytenix.core.device2.DongleInfo;

public interface DeviceListener {

    public void onStop(DongleInfo dongleInfo);

    public void onEvent(DongleInfo dongleInfo);

    public void onEventWithPayload(DongleInfo dongleInfo, boolean b, byte[] bytes);

    public void onEventFlag(DongleInfo dongleInfo, boolean b);

    public void onStopFlag(DongleInfo dongleInfo, boolean b);

    public void onData(int messageType, byte[] payload);

    public void onRaw(byte[] message);

    public void onFinished();

}
