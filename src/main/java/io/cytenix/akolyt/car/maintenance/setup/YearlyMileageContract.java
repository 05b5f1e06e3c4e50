package io.cytenix.akolyt.car.maintenance.setup;

import io.cytenix.akolyt.Presenter;

public interface YearlyMileageContract {

    interface YearlyMileageView extends Presenter {
        void setYearlyMileage(float aroundYearlyMileage);

        io.reactivex.Observable<YearlyMileageState> observeState();

        /** Called once the screen observes the state; detach releases the presenter's work. */
        void attach();

        default void detach() {
            dispose();
        }
    }

    /**
     * Presenters set IN_PROGRESS when a save starts, then SUCCESS or ERROR.
     */
    public enum YearlyMileageState {
        IN_PROGRESS,
        ERROR,
        SUCCESS
    }

}
