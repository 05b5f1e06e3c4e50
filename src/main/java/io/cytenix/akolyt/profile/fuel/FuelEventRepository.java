/*
 * Sends fuel fill-up events to EventApi to create, update or delete them. Each call runs on the io
 * scheduler and reports back on the Android main thread through FuelEventCallback: clearErrors on
 * success and showProgress on failure, with the error itself dropped.
 */
package io.cytenix.akolyt.profile.fuel;

import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.core.events.EventApi;
import io.cytenix.dto.EventDTO;

public class FuelEventRepository {
    private final EventApi api;

    public FuelEventRepository(EventApi api) {
        this.api = api;
    }

    /**
     * Implemented by FuelFillUpPresenter, which treats clearErrors as the success signal and
     * showProgress as the failure signal.
     */
    interface FuelEventCallback {
        void clearErrors();
        void showProgress();
    }

    public void saveEvent(EventDTO eventDTO, FuelEventCallback progressCallback) {
        // The created event emitted on success is not read; only the callback is notified.
        api.createEvent(eventDTO)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((e) -> notifySaved(progressCallback, e), (e) -> notifySaveError(progressCallback, e));
    }

    private static void notifySaved(FuelEventCallback progressCallback, EventDTO e) throws Exception {
        progressCallback.clearErrors();
    }

    private static void notifySaveError(FuelEventCallback progressCallback, Throwable e) throws Exception {
        progressCallback.showProgress();
    }

    public void updateEvent(EventDTO eventDTO, FuelEventCallback progressCallback) {
        // The id comes from the DTO itself, so an update needs a DTO whose id is already set, as
        // buildEditEvent does.
        Long id = eventDTO.getId();
        api.updateEvent(id, eventDTO)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> notifyUpdated(progressCallback), e -> notifyUpdateError(progressCallback, e));
    }

    private static void notifyUpdated(FuelEventCallback progressCallback) throws Exception {
        progressCallback.clearErrors();
    }

    private static void notifyUpdateError(FuelEventCallback progressCallback, Throwable e) throws Exception {
        progressCallback.showProgress();
    }

    public void removeEvent(long id, FuelEventCallback progressCallback) {
        api.deleteEvent(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> notifyRemoved(progressCallback), e -> notifyRemoveError(progressCallback, e));
    }

    private static void notifyRemoved(FuelEventCallback progressCallback) throws Exception {
        // Deletion is logged to analytics before the callback, so it is recorded even when the
        // presenter has already dropped its view.
        AnalyticsManager.instance.logFuelFillupDeleted();
        progressCallback.clearErrors();
    }

    private static void notifyRemoveError(FuelEventCallback progressCallback, Throwable e) throws Exception {
        progressCallback.showProgress();
    }
}
