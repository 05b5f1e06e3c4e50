/*
 * Maps a DTO engine type and a hybrid flag to the filter's FuelType. The presenter uses the result
 * to find the car's fuel position in its list.
 */
package io.cytenix.akolyt.setup.filter;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.dto.EngineTypeDTO;

public final class FuelTypeMapper {

  public static final FuelTypeMapper INSTANCE = new FuelTypeMapper();

  private FuelTypeMapper() {
  }

  public final FilterContract.FuelType toFuelType(EngineTypeDTO engineType,
                                                  boolean hybrid) {
    Intrinsics.checkParameterIsNotNull(engineType, "engineType");

    FilterContract.FuelType fuelType;
    switch (engineType) {
      case GASOLINE:
        fuelType = hybrid ? FilterContract.FuelType.GASOLINE_HYBRID : FilterContract.FuelType.GASOLINE;
        break;
      case DIESEL:
        fuelType = hybrid ? FilterContract.FuelType.DIESEL_HYBRID : FilterContract.FuelType.DIESEL;
        break;
      // Any engine type other than GASOLINE or DIESEL yields null, which buildFuels turns into
      // position -1.
      default:
        fuelType = null;
    }

    return fuelType;
  }
}
