/*
 * Maintenance rules for the shared TooltipPresenter base. resolveType picks the next maintenance
 * tooltip whose flag is not yet set in the inherited prefs. getKey maps each of the three types to
 * its flag key, and getCategory tags them as MAINTENANCE.
 */
package io.cytenix.akolyt.tooltip;

import io.cytenix.akolyt.car.CarActions;
import io.cytenix.akolyt.dialog.tooltip.TooltipCategory;
import io.cytenix.akolyt.dialog.tooltip.TooltipListener;
import io.cytenix.akolyt.dialog.tooltip.TooltipSequenceStore;
import io.cytenix.akolyt.dialog.tooltip.TooltipType;
import io.cytenix.akolyt.tooltip.base.TooltipPresenter;

import javax.annotation.Nullable;

public final class MaintenanceTooltipPolicy extends TooltipPresenter {
    public MaintenanceTooltipPolicy(TooltipListener tooltipListener,
                                    TooltipSequenceStore store, CarActions carActions) {
        super(tooltipListener, store, carActions);
    }

    @Override
    @Nullable
    protected TooltipType resolveType(boolean... params) {
        // Onboarding wins over both indicators. params[0] gates the orange tooltip and params[1]
        // gates the red one, and params[1] is read only when orange is not returned, so fewer than
        // two values can throw ArrayIndexOutOfBoundsException. Example: with the onboarding and
        // orange flags set, the red flag unset and params {true, true}, the result is
        // RED_MAINTENANCE_INDICATOR. With all three flags set, the result is null.
        if (!prefs.isFlagSet(getKey(TooltipType.ON_BOARDING_MAINTENANCE))) {
            return TooltipType.ON_BOARDING_MAINTENANCE;
        }

        boolean isOrangeIndicatorsShown = prefs.isFlagSet(getKey(TooltipType.ORANGE_MAINTENANCE_INDICATOR));
        if (params[0] && !isOrangeIndicatorsShown) {
            return TooltipType.ORANGE_MAINTENANCE_INDICATOR;
        }

        boolean isRedIndicatorsShown = prefs.isFlagSet(getKey(TooltipType.RED_MAINTENANCE_INDICATOR));
        if (params[1] && !isRedIndicatorsShown) {
            return TooltipType.RED_MAINTENANCE_INDICATOR;
        }

        return null;
    }

    @Override
    protected String getKey(TooltipType type) {
        // Any other type throws IllegalStateException. Changing a key string means flags that were
        // set earlier are no longer found.
        switch (type) {
            case ON_BOARDING_MAINTENANCE:
                return "maintenance_on_boarding_shown_key";
            case RED_MAINTENANCE_INDICATOR:
                return "first_time_red_indicator_shown_key";
            case ORANGE_MAINTENANCE_INDICATOR:
                return "first_time_orange_indicator_shown_key";
            default:
                throw new IllegalStateException("Unknown tooltip type");
        }
    }

    @Override
    protected TooltipCategory getCategory() {
        return TooltipCategory.MAINTENANCE;
    }
}
