/*
 * Builds a table indexed by FuelType ordinal that gives DIESEL, DIESEL_HYBRID, GASOLINE and
 * GASOLINE_HYBRID the case numbers 1 to 4; any other ordinal stays 0.
 */
package io.cytenix.akolyt.setup.step;

import io.cytenix.akolyt.setup.filter.FilterContract;

public final class FuelTypeOrdinals {
    public static final int[] $EnumSwitchMapping$0 = new int[FilterContract.FuelType.values().length];

    static {
        $EnumSwitchMapping$0[FilterContract.FuelType.DIESEL.ordinal()] = 1;
        $EnumSwitchMapping$0[FilterContract.FuelType.DIESEL_HYBRID.ordinal()] = 2;
        $EnumSwitchMapping$0[FilterContract.FuelType.GASOLINE.ordinal()] = 3;
        $EnumSwitchMapping$0[FilterContract.FuelType.GASOLINE_HYBRID.ordinal()] = 4;
    }
}
