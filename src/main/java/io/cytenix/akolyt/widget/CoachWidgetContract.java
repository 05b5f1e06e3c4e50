package io.cytenix.akolyt.widget;

import io.d.l;
import io.cytenix.akolyt.Presenter;

/**
 * State streams shown by the coach widget.
 */
public interface CoachWidgetContract {

    /**
     * The widget subscribes to every stream before calling start and calls stop before disposing
     * them. Efficiency values are treated as percentages and truncated to whole numbers for the
     * bars.
     */
    interface StateStreams extends Presenter {

        /**
         * The current trip state.
         */
        l<TripMode> tripStateStream();

        /**
         * The instant efficiency.
         */
        l<Float> instantEfficiencyStream();

        /**
         * The freeride indicator value.
         */
        l<Boolean> freerideStream();

        /**
         * The advice on when to shift gears.
         */
        l<GearAdvice> gearAdviceStream();

        /**
         * The linearized efficiency.
         */
        l<Float> linearizedEfficiencyStream();

        /**
         * The points.
         */
        l<Integer> pointsStream();

        /**
         * The travelled distance, in meters.
         */
        l<Float> distanceStream();

        /**
         * The locked state for the gear advice indicator.
         */
        l<Boolean> gearLockedStream();

    }

}
