package io.cytenix.core.battery;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

import io.cytenix.core.battery.Battery.BatteryState;
import io.cytenix.dto.BatteryDTO;
import io.cytenix.dto.BatteryZoneDTO;

import java.util.Date;
import java.util.Map;

/**
 * Helper class to convert the data received as a network representation into the internal domain model representation.
 */
public final class BatteryMapper {

  /**
   * Maps the remote representation of the device battery into the internal representation.
   * @param batteryDTO The remote representation of the device battery.
   * @return The internal representation of the device battery.
   */
  public final Battery map(BatteryDTO batteryDTO) {
    Intrinsics.checkParameterIsNotNull(batteryDTO, "batteryDTO");

    BatteryState state;
    BatteryZoneDTO batteryZoneDTO = batteryDTO.getZone();
    if (batteryZoneDTO != null) {
      // CHARGED and WELL_CHARGED both become GOOD, so the difference between them is not kept in
      // the domain model.
      switch (batteryZoneDTO) {
        case CHARGED:
        case WELL_CHARGED:
          state = BatteryState.GOOD;
          break;
        case MAY_NOT_START:
          state = BatteryState.WARNING;
          break;
        case DAMAGED:
          state = BatteryState.DANGER;
          break;
        default:
          throw new IllegalArgumentException("Unknown battery state: " + batteryDTO.getZone());
      }
    } else {
      // A missing zone is rejected with the same message as an unrecognised one, which then ends
      // in "null".
      throw new IllegalArgumentException("Unknown battery state: " + batteryDTO.getZone());
    }

    Date measurementDate = batteryDTO.getMeasurementDate();
    Intrinsics.checkExpressionValueIsNotNull(measurementDate, "batteryDTO.measurementDate");
    // Narrowed from double to float, so a value such as 12.6 is kept as the nearest float.
    float voltage = (float) batteryDTO.getVoltage().doubleValue();
    // Only WARNING and DANGER get predicted dates; GOOD is never a key.
    Map futureStates = MapsKt.mapOf(TuplesKt.to(BatteryState.WARNING, batteryDTO.getWarningPredictionDate()),
                                      TuplesKt.to(BatteryState.DANGER, batteryDTO.getDangerPredictionDate()));
    return new Battery(state, measurementDate, voltage, futureStates);
  }
}
