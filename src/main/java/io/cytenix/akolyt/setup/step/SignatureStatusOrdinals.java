/*
 * Builds a table indexed by SignatureEvent ordinal that gives the five listed events,
 * GET_SIGNATURE_SUCCESS through WRITE_SIGNATURE_ERROR, the case numbers 1 to 5.
 */
package io.cytenix.akolyt.setup.step;

import io.cytenix.akolyt.setup.SetupContract;

public final class SignatureStatusOrdinals {
    /**
     * Sized from values().length, so any ordinal not assigned below keeps 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[SetupContract.SignatureEvent.values().length];

    static {
        $EnumSwitchMapping$0[SetupContract.SignatureEvent.GET_SIGNATURE_SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$0[SetupContract.SignatureEvent.GET_SIGNATURE_ERROR.ordinal()] = 2;
        $EnumSwitchMapping$0[SetupContract.SignatureEvent.VALIDATE_SIGNATURE_SUCCESS.ordinal()] = 3;
        $EnumSwitchMapping$0[SetupContract.SignatureEvent.VALIDATE_SIGNATURE_ERROR.ordinal()] = 4;
        $EnumSwitchMapping$0[SetupContract.SignatureEvent.WRITE_SIGNATURE_ERROR.ordinal()] = 5;
    }
}
