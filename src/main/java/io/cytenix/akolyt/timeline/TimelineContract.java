/*
 * Declares the presenter the timeline screen drives: streams for the item lists, the empty state
 * and the active filter, and commands to reload, load the default set, show all, or filter by
 * trips, fuel or maintenance.
 */
package io.cytenix.akolyt.timeline;

import io.reactivex.Observable;
import io.cytenix.akolyt.Presenter;
import io.cytenix.akolyt.timeline.model.ItemType;
import io.cytenix.akolyt.timeline.model.TimelineItem;

import java.util.List;

public interface TimelineContract {
    interface TimelinePresenter extends Presenter {
        Observable<List<TimelineItem>> observeItems();

        Observable<Boolean> observeEmpty();

        Observable<ItemType> observeFilter();

        void reload();

        void showAll();

        void reloadDefault();

        void filterTrips();

        void filterFuel();

        void filterMaintenance();
    }
}
