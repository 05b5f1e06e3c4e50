/*
 * Maps a ServiceItem to the string resource id of its setup description. A public entry point
 * delegates to a private switch, and SetupOperationActivity uses the result to fill its
 * description text.
 */
package io.cytenix.akolyt.car.maintenance.setup;

import io.cytenix.akolyt.R;
import io.cytenix.core.car.ServiceItem;

import kotlin.NoWhenBranchMatchedException;

public final class OperationDescriptions {
  public static final int getDescriptionResId(ServiceItem operationType) {
    return resolveDescriptionResId(operationType);
  }

  /**
   * Each listed constant has its own resource. Any constant not listed reaches the default and
   * throws NoWhenBranchMatchedException, and a null argument throws NullPointerException when the
   * switch reads it.
   */
  private static final int resolveDescriptionResId(ServiceItem operationType) {
    int descriptionResId;
    switch (operationType) {
      case FRONT_TIRES:
        descriptionResId = R.string.maintenance_setup_description_front_tires;
        break;
      case REAR_TIRES:
        descriptionResId = R.string.maintenance_setup_description_rear_tires;
        break;
      case FRONT_BRAKES:
        descriptionResId = R.string.maintenance_setup_description_front_brakes;
        break;
      case REAR_BRAKES:
        descriptionResId = R.string.maintenance_setup_description_rear_brakes;
        break;
      case OIL:
        descriptionResId = R.string.maintenance_setup_description_oil;
        break;
      case AIR_CONDITIONER:
        descriptionResId = R.string.maintenance_setup_description_air_conditioner;
        break;
      case TECHNICAL_CHECK:
        descriptionResId = R.string.maintenance_setup_description_technical_check;
        break;
      case CAR_INSPECTION:
        descriptionResId = R.string.maintenance_setup_description_car_inspection;
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    return descriptionResId;
  }
}
