/*
 * Receives push messages, logs their data pairs, and then subscribes to the setup service's
 * availability; on each emitted true value it turns the message into a local notification or a bus
 * event. A NotificationParser first classifies the data map. A recognised type is routed by
 * category to the maintenance, battery or advice display. An unrecognised type falls back to the
 * message's own title and body. While a trip is active, maintenance alerts go to the bus instead
 * of the status bar, and subscription errors are logged by RenderErrorHandler.
 */
package io.cytenix.akolyt.messaging.firebase;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.functions.Consumer;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.MaintenanceAlertEvent;
import io.cytenix.akolyt.messaging.NotificationHelper;
import io.cytenix.akolyt.messaging.NotificationParser;
import io.cytenix.akolyt.messaging.NotificationType;
import io.cytenix.akolyt.trip.TripRecorder;
import io.cytenix.core.recommendation.Recommendation;

import java.util.Map;

public final class FirebaseMessageHandlerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        super.onMessageReceived(message);
        timber.log.Timber.d("onMessageReceived", new Object[0]);

        // Every key/value pair is dumped at debug level before any filtering, so messages that are
        // later dropped still leave a trace in the log.
        Map<String, String> data = message.getData();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            timber.log.Timber.d("%s - %s", new Object[]{entry.getKey(), entry.getValue()});
        }

        // Availability is read on the io scheduler and the result is handled on the main thread,
        // where notifications are shown and bus posts are made; every value the observable emits
        // re-runs the handling below for this same message.
        ServiceLocator.INSTANCE.getSetupService().observeAvailability().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object object) {
                        onCarIdentified((Boolean) object);
                    }

                    public final void onCarIdentified(Boolean carIdentified) {
                        // A false value drops the message entirely: neither the typed path nor the
                        // fallback path runs.
                        if (carIdentified) {
                            NotificationType type = parseType(message.getData());

                            if (type != NotificationType.UNKNOWN) {
                                routeNotification(type, message.getData());
                            } else {
                                // Messages whose data carries no recognised type show the
                                // notification payload instead, subject to the title and body
                                // checks in showNotificationContent.
                                showNotificationContent(message.getNotification());
                            }
                        }
                    }
                }, RenderErrorHandler.INSTANCE);
    }

    private NotificationType parseType(Map<String, String> data) {
        return new NotificationParser().parseType(data);
    }


    /**
     * Battery and maintenance types pass only the type on; the advice type needs the data map
     * because its recommendation is parsed out of it.
     */
    private void routeNotification(NotificationType type, Map<String, String> data) {
        switch (type) {
            case MAINTENANCE_RECOMMENDED:
            case MAINTENANCE_REQUIRED:
                showMaintenanceNotification(type);
                break;
            case BATTERY_ALERT_WARNING:
            case BATTERY_ALERT_DANGER:
                showBatteryNotification(type);
                break;
            case ADVICE_INCREASE_SAFETY_TRAILING_DISTANCE:
                showAdviceNotification(data);
                break;
            case UNKNOWN:
                timber.log.Timber.e("Unknown notification type");
                break;
        }
    }

    private void showAdviceNotification(Map<String, String> data) {
        Recommendation recommendation = new NotificationParser().parseRecommendation(data);
        // When the parser returns null for the recommendation, nothing is shown.
        if (recommendation != null) {
            ServiceLocator.INSTANCE.getNotificationCenter().showRecommendation(this, recommendation);
        }
    }

    private void showMaintenanceNotification(NotificationType type) {
        TripRecorder tripManager = ServiceLocator.INSTANCE.getTripService();
        // During an active trip the alert is posted as a MaintenanceAlertEvent built without the
        // type, so recommended and required alerts reach bus listeners the same way.
        if (tripManager.isTripActive()) {
            postTripEvent();
        } else {
            ServiceLocator.INSTANCE.getNotificationCenter().showMaintenanceNotification(this, type);
        }
    }

    private void postTripEvent() {
        BusFacade.INSTANCE.post(new MaintenanceAlertEvent());
    }

    private void showBatteryNotification(NotificationType type) {
        ServiceLocator.INSTANCE.getNotificationCenter().showBatteryNotification(this, type);
    }

    private void showNotificationContent(RemoteMessage.Notification notification) {
        if (notification != null) {
            CharSequence titleText = notification.getTitle();
            boolean titleEmpty;
            // Title and body must both be non-null and non-empty; for example, a message with the
            // title "Service" and an empty body shows nothing.
            titleEmpty = titleText == null || titleText.length() == 0;
            if (!titleEmpty) {
                CharSequence bodyText = notification.getBody();
                boolean bodyEmpty = bodyText == null || bodyText.length() == 0;
                if (!bodyEmpty) {
                    NotificationHelper notificationCenter = ServiceLocator.INSTANCE
                            .getNotificationCenter();
                    Context context = this;
                    String title = notification.getTitle();
                    String body = notification.getBody();
                    notificationCenter.showGenericNotification(context, title, body);
                }
            }
        }
    }

}
