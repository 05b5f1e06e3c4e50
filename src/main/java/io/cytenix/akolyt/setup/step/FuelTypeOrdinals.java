package io.cytenix.akolyt.setup.step;

import io.cytenix.akolyt.setup.model.CarInfo;

/**
 * Maps each FuelType ordinal to a case number from 1 to 4. Any constant not listed keeps 0.
 */
public final class FuelTypeOrdinals {
    public static final int[] $EnumSwitchMapping$0 = new int[CarInfo.FuelType.values().length];

    static {
        $EnumSwitchMapping$0[CarInfo.FuelType.DIESEL.ordinal()] = 1;
        $EnumSwitchMapping$0[CarInfo.FuelType.DIESEL_HYBRID.ordinal()] = 2;
        $EnumSwitchMapping$0[CarInfo.FuelType.GASOLINE.ordinal()] = 3;
        $EnumSwitchMapping$0[CarInfo.FuelType.GASOLINE_HYBRID.ordinal()] = 4;
    }
}
