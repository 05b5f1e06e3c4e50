package io.cytenix.akolyt.widget;

import io.reactivex.Observable;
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
        Observable<TripMode> tripStateStream();

        /**
         * The instant efficiency.
         */
        Observable<Float> instantEfficiencyStream();

        /**
         * The freeride indicator value.
         */
        Observable<Boolean> freerideStream();

        /**
         * The advice on when to shift gears.
         */
        Observable<GearAdvice> gearAdviceStream();

        /**
         * The linearized efficiency.
         */
        Observable<Float> linearizedEfficiencyStream();

        /**
         * The points.
         */
        Observable<Integer> pointsStream();

        /**
         * The travelled distance, in meters.
         */
        Observable<Float> distanceStream();

        /**
         * The locked state for the gear advice indicator.
         */
        Observable<Boolean> gearLockedStream();

    }

}
