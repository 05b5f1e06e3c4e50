/*
 * Builds a table indexed by DongleState ordinal that gives each of the eight listed states a case
 * number from 1 to 8, in order from CONNECTING to NEED_CAR_SIGNATURE.
 */
package io.cytenix.akolyt.setup.step;

import io.cytenix.akolyt.setup.SetupContract;

public final class ConnectionStatusOrdinals {
    /**
     * Sized from values().length, so any ordinal not assigned below keeps the default 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[SetupContract.DongleState.values().length];

    static {
        $EnumSwitchMapping$0[SetupContract.DongleState.CONNECTING.ordinal()] = 1;
        $EnumSwitchMapping$0[SetupContract.DongleState.DISCONNECTED.ordinal()] = 2;
        $EnumSwitchMapping$0[SetupContract.DongleState.CONNECTED.ordinal()] = 3;
        $EnumSwitchMapping$0[SetupContract.DongleState.TOKEN_ACCEPTED.ordinal()] = 4;
        $EnumSwitchMapping$0[SetupContract.DongleState.FIRMWARE_CHECKED.ordinal()] = 5;
        $EnumSwitchMapping$0[SetupContract.DongleState.EULA_CHECKED.ordinal()] = 6;
        $EnumSwitchMapping$0[SetupContract.DongleState.CAR_CHECKED.ordinal()] = 7;
        $EnumSwitchMapping$0[SetupContract.DongleState.NEED_CAR_SIGNATURE.ordinal()] = 8;
    }
}
