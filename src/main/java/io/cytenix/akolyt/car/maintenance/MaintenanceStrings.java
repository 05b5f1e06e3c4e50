/*
 * Resolves the text shown for a ServiceItem from string resources: its operation name, the title
 * of the date input dialog, and the timeline line that embeds the next visit date. Each method is
 * a switch over the eight known items and throws IllegalStateException for any other value.
 */
package io.cytenix.akolyt.car.maintenance;

import android.content.res.Resources;

import io.cytenix.akolyt.R;
import io.cytenix.core.car.ServiceItem;

/**
 * Holds only static helpers and keeps no state.
 */
public class MaintenanceStrings {
    /**
     * Every item has its own name string, front and rear included.
     */
    public static String getOperationName(ServiceItem maintenanceItem, Resources resources) {
        // A null item throws NullPointerException at the switch, before the fallback exception is
        // reached.
        switch (maintenanceItem) {
            case FRONT_BRAKES: {
                return resources.getString(R.string.maintenance_operation_front_brakes);
            }
            case REAR_BRAKES: {
                return resources.getString(R.string.maintenance_operation_rear_brakes);
            }
            case FRONT_TIRES: {
                return resources.getString(R.string.maintenance_operation_front_tires);
            }
            case REAR_TIRES: {
                return resources.getString(R.string.maintenance_operation_rear_tires);
            }
            case OIL: {
                return resources.getString(R.string.maintenance_operation_oil);
            }
            case AIR_CONDITIONER: {
                return resources.getString(R.string.maintenance_operation_air_conditioner);
            }
            case CAR_INSPECTION: {
                return resources.getString(R.string.maintenance_operation_car_inspection);
            }
            case TECHNICAL_CHECK: {
                return resources.getString(R.string.maintenance_operation_technical_check);
            }
        }
        // This is reached only when the switch has no case for the item, so a new ServiceItem
        // constant needs a case here and in the other two methods.
        throw new IllegalStateException("Unknown car maintenance operation!");
    }

    /**
     * Brakes and tires build their title from one shared template with the operation name
     * substituted, for example the rear tires name inserted into that template. Oil, air
     * conditioner, inspection and technical check each have their own complete title.
     */
    public static String getOperationDateTitle(ServiceItem maintenanceItem, Resources resources) {
        switch (maintenanceItem) {
            case FRONT_BRAKES: {
                // The name is resolved first and passed as the format argument, so the title uses
                // the same wording as getOperationName.
                return resources.getString(R.string.maintenance_plurals_operation_date_input_dialog_title, resources.getString(R.string.maintenance_operation_front_brakes));
            }
            case REAR_BRAKES: {
                return resources.getString(R.string.maintenance_plurals_operation_date_input_dialog_title, resources.getString(R.string.maintenance_operation_rear_brakes));
            }
            case FRONT_TIRES: {
                return resources.getString(R.string.maintenance_plurals_operation_date_input_dialog_title, resources.getString(R.string.maintenance_operation_front_tires));
            }
            case REAR_TIRES: {
                return resources.getString(R.string.maintenance_plurals_operation_date_input_dialog_title, resources.getString(R.string.maintenance_operation_rear_tires));
            }
            case OIL: {
                return resources.getString(R.string.maintenance_oil_operation_date_input_dialog_title);
            }
            case AIR_CONDITIONER: {
                return resources.getString(R.string.maintenance_air_conditioner_operation_date_input_dialog_title);
            }
            case CAR_INSPECTION: {
                return resources.getString(R.string.maintenance_car_inspection_operation_date_input_dialog_title);
            }
            case TECHNICAL_CHECK: {
                return resources.getString(R.string.maintenance_technical_check_operation_date_input_dialog_title);
            }
        }
        throw new IllegalStateException("Unknown car maintenance operation!");
    }

    /**
     * nextVisitDate is inserted as given, already formatted by the caller. Front and rear share
     * one text for brakes and one for tires, so the timeline text does not tell front from rear.
     */
    public static String getTimelineText(ServiceItem maintenanceItem, String nextVisitDate, Resources resources) {
        switch (maintenanceItem) {
            case FRONT_BRAKES: {
                return resources.getString(R.string.timeline_maintenance_operation_text_brakes, nextVisitDate);
            }
            case REAR_BRAKES: {
                return resources.getString(R.string.timeline_maintenance_operation_text_brakes, nextVisitDate);
            }
            case FRONT_TIRES: {
                return resources.getString(R.string.timeline_maintenance_operation_text_tires, nextVisitDate);
            }
            case REAR_TIRES: {
                return resources.getString(R.string.timeline_maintenance_operation_text_tires, nextVisitDate);
            }
            case OIL: {
                return resources.getString(R.string.timeline_maintenance_operation_text_oil, nextVisitDate);
            }
            case AIR_CONDITIONER: {
                return resources.getString(R.string.timeline_maintenance_operation_text_air_conditioner, nextVisitDate);
            }
            case CAR_INSPECTION: {
                return resources.getString(R.string.timeline_maintenance_operation_text_car_inspection, nextVisitDate);
            }
            case TECHNICAL_CHECK: {
                return resources.getString(R.string.timeline_maintenance_operation_text_technical_check, nextVisitDate);
            }
        }
        // Same fallback as the other lookups for an item with no case.
        throw new IllegalStateException("Unknown car maintenance operation!");
    }
}
