package io.cytenix.akolyt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.bus.BusFacade;
import io.intercom.android.sdk.Intercom;
import io.reactivex.Completable;

import timber.log.Timber;

/**
 * The app's process: sets up logging, the libraries and the app's services (ServiceLocator) before
 * any screen or service starts.
 */
public class CytenixApplication extends Application {

    private CoreComponent coreComponent;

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
        // After Intercom: the analytics send to its client.
        AnalyticsManager.instance.init(ServiceLocator.INSTANCE.getPreferencesRepository());
        restoreNightMode();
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

    /** The gRPC services, built on first use with the token stored then (after a reset, anew). */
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
        ServiceLocator.INSTANCE.reset();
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
