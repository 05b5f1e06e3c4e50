/*
 * Presenter for the one-time diagnostic error indicator tooltip in the DIAGNOSTIC category. It
 * offers ERROR_DIAGNOSTIC_INDICATOR only while the stored flag under its key is unset, so once
 * showAndRecord records that type, later calls resolve to null and the base class notifies the
 * tracker instead.
 */
package io.cytenix.akolyt.tooltip.diagnostic;

import io.cytenix.akolyt.car.CarActions;
import io.cytenix.akolyt.dialog.tooltip.TooltipCategory;
import io.cytenix.akolyt.dialog.tooltip.TooltipListener;
import io.cytenix.akolyt.dialog.tooltip.TooltipSequenceStore;
import io.cytenix.akolyt.dialog.tooltip.TooltipType;
import io.cytenix.akolyt.tooltip.base.TooltipPresenter;

import javax.annotation.Nullable;

public class DiagnosticTooltip extends TooltipPresenter {

    public DiagnosticTooltip(TooltipListener view, TooltipSequenceStore preferences, CarActions carActions) {
        super(view, preferences, carActions);
    }

    @Override
    @Nullable
    protected TooltipType resolveType(boolean... args) {
        // only shown while its key has not been recorded and the first flag is set.
        if (!prefs.isFlagSet(getKey(TooltipType.ERROR_DIAGNOSTIC_INDICATOR)) && args[0]) {
            return TooltipType.ERROR_DIAGNOSTIC_INDICATOR;
        }
        return null;
    }

    @Override
    protected String getKey(TooltipType type) {
        switch (type) {
            case ERROR_DIAGNOSTIC_INDICATOR: return "diagnostic_on_boarding_error_shown_key";
            // Any other type has no key here, so showAndRecord with it throws before anything is
            // stored.
            default: throw new IllegalStateException("Unknown tooltip type");
        }
    }

    @Override
    protected TooltipCategory getCategory() {
        return TooltipCategory.DIAGNOSTIC;
    }

}
