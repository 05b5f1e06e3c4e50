package io.cytenix.akolyt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.widget.CoachWidgetController;
import io.cytenix.core.network.ServerIncompatibleEvent;
import io.cytenix.core.network.SessionExpiredEvent;
import io.intercom.android.sdk.Intercom;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The app's process: sets up logging, the libraries and the app's services (ServiceLocator) before
 * any screen or service starts.
 */
public class CytenixApplication extends Application {

    private CoreComponent coreComponent;
    private Disposable serverEvents;

    public static CytenixApplication get(Context context) {
        return (CytenixApplication) context.getApplicationContext();
    }

    public static CytenixApplication from(Activity activity) {
        return get(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        Intercom.initialize(this);
        ServiceLocator.INSTANCE.init(this);
        registerActivityLifecycleCallbacks(new CoachWidgetController(this, ServiceLocator.INSTANCE.getTripService()));
        // After Intercom: the analytics send to its client.
        AnalyticsManager.instance.init(ServiceLocator.INSTANCE.getPreferencesRepository());
        restoreNightMode();
        observeServerEvents();
    }

    /**
     * What the REST client tells of the server: an expired session (its token could not be
     * refreshed) ends the session and opens the launcher, which shows the welcome screen; an
     * incompatible server is told to the user. The bus is ServiceLocator's, so a reset observes anew.
     */
    private void observeServerEvents() {
        serverEvents = ServiceLocator.INSTANCE.getServerEventBus().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event instanceof SessionExpiredEvent) {
                        logOut().subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::restartSignedOut, Timber::e);
                    } else if (event instanceof ServerIncompatibleEvent) {
                        Toast.makeText(this, R.string.server_incompatible, Toast.LENGTH_LONG).show();
                    }
                }, Timber::e);
    }

    private void restartSignedOut() {
        reset();
        Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launcher != null) {
            startActivity(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    /**
     * Ends the session: the stored user, devices, current car and token are cleared and Intercom
     * forgets the user. The caller then calls reset() on the main thread.
     */
    public Completable logOut() {
        ServiceLocator services = ServiceLocator.INSTANCE;
        return services.getUserDataSource().logout()
                .andThen(services.getDeviceDataSource().clearDevice())
                .andThen(services.getCarDataSource().clearLocalCache())
                .andThen(Completable.fromAction(() -> {
                    services.getOauthTokenDataSource().clear();
                    AnalyticsManager.resetIntercom();
                }));
    }

    /** The gRPC services, built on first use (after a reset, anew). */
    public synchronized CoreComponent getCoreComponent() {
        if (coreComponent == null) {
            coreComponent = new CoreComponent(PreferenceManager.getDefaultSharedPreferences(this),
                    ServiceLocator.INSTANCE.getOauthTokenDataSource());
        }
        return coreComponent;
    }

    /** Builds the app's services again, so none keeps the previous user's state. */
    public void reset() {
        closeCoreComponent();
        serverEvents.dispose();
        ServiceLocator.INSTANCE.reset();
        observeServerEvents();
    }

    private synchronized void closeCoreComponent() {
        if (coreComponent != null) {
            coreComponent.close();
            coreComponent = null;
        }
    }

    /**
     * Only where the process is emulated (Robolectric ends each test's application so): what
     * onCreate registered on the process-wide bus is released, for the next application's onCreate.
     */
    @Override
    public void onTerminate() {
        BusFacade.INSTANCE.unregister(AnalyticsManager.instance);
        serverEvents.dispose();
        closeCoreComponent();
        ServiceLocator.INSTANCE.close();
        super.onTerminate();
    }

    /** The settings screen applies a new night mode when it is picked; a restart applies it here. */
    private void restoreNightMode() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String nightMode = settings.getString(getString(R.string.preference_night_mode_key), null);
        if (nightMode != null) {
            AppCompatDelegate.setDefaultNightMode(Integer.parseInt(nightMode));
        }
    }
}
