/*
 * Coordinates profile work: it loads the user for crash and analytics tracking, completes the
 * messaging callback, refreshes devices and the car paired with the current device, and schedules
 * profile sync through ProfileSyncScheduler. Trip events from the event bus switch sync from
 * periodic during a trip to one-off when it ends, and onStop cancels both and clears the stored
 * preferences and tooltip state. User reads run on the io scheduler and are handled on the Android
 * main thread, where failures are logged and analytics falls back to an anonymous user.
 */
package io.cytenix.akolyt.profile;

import io.reactivex.Completable;
import io.reactivex.SingleSource;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.analytics.CrashlyticsLogger;
import io.cytenix.akolyt.bus.model.TripFinishedEvent;
import io.cytenix.akolyt.bus.model.TripStartedEvent;
import io.cytenix.akolyt.dialog.tooltip.TooltipSequenceStore;
import io.cytenix.akolyt.messaging.CompletionCallback;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.PairingRepository;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserFacade;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfilePresenter {

    private final SharedPreferencesStore driveRepository;
    private final ProfileSyncScheduler profileView;
    private final UserFacade userSource;
    private final TooltipSequenceStore fuelPrefs;
    private final DeviceRepository tripSource;
    /**
     * Completed after each successful user load, once the user has been tracked.
     */
    private CompletionCallback messagingClient;
    private PairingRepository carSource;

    public ProfilePresenter(SharedPreferencesStore driveRepository, ProfileSyncScheduler profileView,
                             UserFacade userSource, TooltipSequenceStore fuelPrefs,
            DeviceRepository tripSource, CompletionCallback messagingClient, PairingRepository carSource) {
        this.driveRepository = driveRepository;
        this.profileView = profileView;
        this.userSource = userSource;
        this.fuelPrefs = fuelPrefs;
        this.tripSource = tripSource;
        this.messagingClient = messagingClient;
        this.carSource = carSource;
    }

    public void loadUserAndRefresh() {
        userSource.getUser()
                  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onUserLoaded, ProfilePresenter::onUserLoadFailed);
        // The one-off sync is scheduled right away, without waiting for the user load above to
        // finish.
        profileView.scheduleOneOff();
    }

    /**
     * The user is tracked first, then messaging is completed, then the device refresh starts; none
     * of these run when the load fails.
     */
    private void onUserLoaded(User u) throws Exception {
        trackUser(u);
        completeMessaging();
        refreshDevicesAndPairings();
    }

    private static void onUserLoadFailed(Throwable e) throws Exception {
        timber.log.Timber.e(e, "Error getting user");
        AnalyticsManager.instance.registerAnonymousUser();
    }

    private void trackUser(User u) {
        CrashlyticsLogger.logUserId(u);
        AnalyticsManager.instance.registerUser(u);
    }

    private void completeMessaging() {
        messagingClient.onComplete();
    }

    /** Refreshes user devices and pairings, then fetches the car paired with the current device */
    private void refreshDevicesAndPairings() {
        // andThen subscribes to getDevice only after refreshDevices completes, and an error in any
        // step of the chain ends in logDeviceRefreshError.
        tripSource.refreshDevices()
                .andThen(tripSource.getDevice())
                .flatMap(this::fetchPairedCar)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ProfilePresenter::logDevicesRefreshed, ProfilePresenter::logDeviceRefreshError);
    }

    private SingleSource<Car> fetchPairedCar(Device device) throws Exception {
        return carSource.getPairedCar(device.getId());
    }

    /**
     * The car itself is not used; success is only logged.
     */
    private static void logDevicesRefreshed(Car car) throws Exception {
        timber.log.Timber.d("User devices and pairings refreshed, current car has been updated");
    }

    private static void logDeviceRefreshError(Throwable e) throws Exception {
        timber.log.Timber.e(e, "Error while refreshing user devices and pairings");
    }

    public void onStop() {
        profileView.cancelPeriodic();
        profileView.cancelOneOff();
        // Both sync schedules are cancelled before the preferences store is cleared and the
        // tooltip sequence reset.
        driveRepository.clear();
        fuelPrefs.reset();
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread; a started trip switches sync to periodic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tripStarted(TripStartedEvent event) {
        profileView.schedulePeriodic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tripFinished(TripFinishedEvent event) {
        // A finished trip replaces the periodic sync with a single one-off run.
        profileView.cancelPeriodic();
        profileView.scheduleOneOff();
    }

    /**
     * Fetches the user from the server, which UserFacade.refreshUser stores, and re-tracks it as
     * refreshUser does. The returned Completable ends once the user is stored, or the fetch failed.
     */
    public Completable refresh() {
        // doOnSuccess and doOnError come after observeOn, so tracking and logging run on the main
        // thread; onErrorComplete then turns a failure into completion, and cache lets later
        // subscribers share this one run instead of fetching again.
        Completable refreshed = userSource.refreshUser()
                  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(this::onUserRefreshed)
                .doOnError(ProfilePresenter::onRefreshFailed)
                .ignoreElement().onErrorComplete().cache();
        // This subscription starts the fetch even if the caller never subscribes; subscribing to
        // the returned Completable only waits for the same run.
        refreshed.subscribe();
        return refreshed;
    }

    public void refreshUser() {
        // Reads the user with getUser rather than refreshUser and only re-tracks it; nothing is
        // returned to wait on.
        userSource.getUser()
                  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onUserRefreshed, ProfilePresenter::onRefreshFailed);
    }

    private void onUserRefreshed(User u) throws Exception {
        trackUser(u);
    }

    private static void onRefreshFailed(Throwable e) throws Exception {
        // Same handling as onUserLoadFailed.
        timber.log.Timber.e(e, "Error getting user");
        AnalyticsManager.instance.registerAnonymousUser();
    }
}
