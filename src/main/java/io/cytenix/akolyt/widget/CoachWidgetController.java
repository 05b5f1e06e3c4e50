/*
 * Starts or stops a floating coach widget service as the app moves between background and
 * foreground. When the app goes to the background, it reads the first value of the trip-active
 * subject on an IO thread. Then, on the main thread, it starts CoachWidgetService only if a trip
 * is running, the user preference is on and overlay drawing is allowed. Returning to the
 * foreground disposes that pending subscription and stops the service, so a trip value that
 * arrives late cannot start the widget over the app.
 */
package io.cytenix.akolyt.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import io.cytenix.akolyt.ForegroundWatcher;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.trip.TripRecorder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import timber.log.Timber;

public final class CoachWidgetController extends ForegroundWatcher {

    private final Context context;
    private final TripRecorder tripService;
    /**
     * Holds the one-shot trip subscription made in onBackground; null until the first background
     * transition.
     */
    private Disposable disposable;

    @Override
    public void onForeground() {
        if (this.disposable != null) {
            this.disposable.dispose();
        }

        this.stopWidgetService();
    }

    private final void stopWidgetService() {
        Intent serviceIntent = new Intent(this.context, CoachWidgetService.class);
        this.context.stopService(serviceIntent);
    }

    @Override
    public void onBackground() {
        // firstElement takes a single value and completes, so each background transition decides
        // at most one start; an empty completion calls nothing, and an error goes to
        // TripStartErrorHandler.
        this.disposable = ServiceLocator.INSTANCE.getTripService().getTripActiveSubject()
                .firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer) (new TripStartConsumer((Function1) (new Function1() {
                    @Override
                    public Object invoke(Object tripRunning) {
                        this.invokeTripRunning(((Boolean) tripRunning).booleanValue());
                        return Unit.INSTANCE;
                    }

                    public final void invokeTripRunning(boolean it) {
                        CoachWidgetController.this.onTripRunningChanged(it);
                    }
                }))), (Consumer) TripStartErrorHandler.INSTANCE);
    }

    private final void onTripRunningChanged(boolean it) {
        // A false value leaves the widget as it is; nothing is stopped here.
        if (it) {
            this.startWidgetIfAllowed();
        }

    }

    private final void startWidgetIfAllowed() {
        // The user preference is checked before the permission, so a disabled widget logs only the
        // preference message.
        if (!this.isWidgetEnabled()) {
            Timber.i("Coach widget disabled by user");
        } else if (!this.canDrawOverlays()) {
            Timber.i("Missing overlay permission to create widget");
        } else {
            Intent serviceIntent = new Intent(this.context, CoachWidgetService.class);
            this.context.startService(serviceIntent);
        }
    }

    private final boolean isWidgetEnabled() {
        String key = this.context.getString(R.string.preference_coach_widget_key);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Defaults to false, so the widget stays off until the user turns the preference on.
        return preferences.getBoolean(key, false);
    }

    private final boolean canDrawOverlays() {
        // Overlay permission is a runtime setting only from API 23, so older versions count as
        // granted.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this.context);
    }

    public CoachWidgetController(Context context, TripRecorder tripService) {
        super();
        this.context = context;
        this.tripService = tripService;
    }
}
