package io.cytenix.akolyt.dongle;

import io.cytenix.core.device2.DongleInfo;

/**
 * Notified when the user selects a Bluetooth dongle.
 */
public interface DongleSelectListener {

    /**
     * The user selected a dongle from the list
     *
     * @param dongleInfo the information of the selected dongle
     */
    void onDongleSelected(final DongleInfo dongleInfo);
}
