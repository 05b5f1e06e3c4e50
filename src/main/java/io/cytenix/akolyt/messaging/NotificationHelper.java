/*
 * Builds and posts the app's notifications through one NotificationManager. The constructor sets
 * up the channels, and the show methods handle generic, maintenance, safety, battery and status
 * notifications. Each show method picks its text, icon and tap intent and passes them to
 * buildNotification, which fills a NotificationCompat builder with the common small icon, content
 * intent, auto-cancel and channel id. The channel ids passed in must match those registered in
 * createNotificationChannels. Fixed notification ids decide which posts replace each other. Two
 * methods work on a builder supplied by the caller: one adds a close action and the disconnected
 * text, and the other only swaps the text and posts under an id the caller gives.
 */
package io.cytenix.akolyt.messaging;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.battery.BatteryActivity;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.main.DeepLinks;
import io.cytenix.akolyt.main.MainActivity;
import io.cytenix.core.recommendation.Recommendation;
import io.cytenix.core.recommendation.RecommendationType;

public final class NotificationHelper {

    /**
     * Every notify and cancel here goes through this manager. The fixed ids 3008 to 3011 below
     * decide which posts replace each other.
     */
    private final NotificationManager notificationManager;

    private final Resources resources;

    public NotificationHelper(NotificationManager notificationManager, Resources resources) {
        Intrinsics.checkParameterIsNotNull(notificationManager, "notificationManager");
        Intrinsics.checkParameterIsNotNull(resources, "resources");

        this.notificationManager = notificationManager;
        this.resources = resources;

        // Runs on each construction. Creating a channel whose id already exists is allowed, so
        // building more than one helper does not fail.
        createNotificationChannels();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private final void createNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Channels do not exist before Android O
            return;
        }

        String name = (String) resources.getString(R.string.notification_background_channel_name);

        // These channel ids must match the strings passed to buildNotification: background for the
        // disconnected notice, generic for showGenericNotification, reminder for maintenance and
        // safety, alert for battery. Low importance keeps the background notice silent.
        NotificationChannel background = new NotificationChannel("background_channel", name, NotificationManager.IMPORTANCE_LOW);
        background.setDescription(resources.getString(R.string.notification_background_channel_description));
        notificationManager.createNotificationChannel(background);

        name = resources.getString(R.string.notification_generic_channel_name);

        NotificationChannel generic = new NotificationChannel("generic_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
        generic.setDescription(resources.getString(R.string.notification_generic_channel_description));
        notificationManager.createNotificationChannel(generic);

        name = resources.getString(R.string.notification_reminder_channel_name);

        NotificationChannel maintenance = new NotificationChannel("reminder_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
        maintenance.setDescription(resources.getString(R.string.notification_reminder_channel_description));
        notificationManager.createNotificationChannel(maintenance);

        name = resources.getString(R.string.notification_alert_channel_name);

        NotificationChannel alert = new NotificationChannel("alert_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
        alert.setDescription(resources.getString(R.string.notification_alert_channel_name));
        notificationManager.createNotificationChannel(alert);
    }

    /**
     * Posts a plain text notice on the generic channel, with no large icon and no style.
     */
    public final void showGenericNotification(Context context, String title, String body) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(body, "body");

        // No URI and fromPush false give request code 0, the same PendingIntent that
        // buildDisconnectedNotification uses.
        PendingIntent pendingIntent = createMainActivityIntent(context, null, false);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Notification notification = buildNotification(resources, builder, title, body, null,
                pendingIntent, "generic_channel", null, true);

        // The fixed id means a newer generic notification replaces one still on screen.
        notificationManager.notify(3009, notification);
    }

    public final void showMaintenanceNotification(Context context, NotificationType type) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(type, "type");

        // Uses id 3010, which showRecommendation also uses, so a safety notification replaces a
        // maintenance one and the other way round.
        notificationManager.notify(3010, buildMaintenanceNotification(context, type));
    }

    private final Notification buildMaintenanceNotification(Context context, NotificationType type) {
        // Tapping opens MainActivity with the deep-link URI as data and fromPush true, which gives
        // request code 1.
        Uri uri = Uri.parse(DeepLinks.companion.getDeepLinkUri());
        PendingIntent pendingIntent = createMainActivityIntent(context, uri, true);

        String message;

        switch (type) {
            case MAINTENANCE_RECOMMENDED:
                message = context.getString(R.string.notification_maintenance_operation_recommended);
                break;
            case MAINTENANCE_REQUIRED:
                message = context.getString(R.string.notification_maintenance_operation_required);
                break;
            // Only the two maintenance types are accepted. A battery, advice or UNKNOWN type
            // throws, so callers must route by type first.
            default:
                throw new IllegalArgumentException("This is not a maintenance notification");
        }

        String title =
                context.getString(R.string.notification_maintenance_operation_title);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // BigTextStyle shows the full message when the notification is expanded, instead of one
        // cut-off line.
        bigTextStyle.bigText((CharSequence) message);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Notification notification = buildNotification(resources, builder, title, message,
                R.drawable.ic_notification_maintenance, pendingIntent, "reminder_channel",
                bigTextStyle, true);

        return notification;
    }

    public final void showRecommendation(Context context, Recommendation recommendation) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(recommendation, "recommendation");

        // Only the trailing-distance recommendation produces a notification. Any other type is
        // logged as an error and dropped.
        if (recommendation.getType() == RecommendationType.INCREASE_SAFETY_TRAILING_DISTANCE) {
            notificationManager.notify(3010, buildSafetyNotification(context));
        } else {
            Timber.e("ignoring recommendation");
        }
    }

    private final Notification buildSafetyNotification(Context context) {
        PendingIntent pendingIntent = createMainActivityIntent(context, null, true);

        String message =
                context.getString(R.string.notification_recommendation_increase_safety_distance);

        String title =
                context.getString(R.string.notification_recommendation_title);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText((CharSequence) message);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Notification notification = buildNotification(resources, builder, title, message,
                R.drawable.ic_notification_safety, pendingIntent, "reminder_channel",
                bigTextStyle, true);

        return notification;
    }

    /**
     * The caller's builder is changed in place, and each call appends another close action, so
     * reusing one builder gives duplicate buttons.
     */
    public final Notification buildDisconnectedNotification(Context context, NotificationCompat.Builder builder) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(builder, "builder");

        PendingIntent pendingIntent = createMainActivityIntent(context, null, false);
        PendingIntent stopServiceIntent = createStopServiceIntent(context);

        // The close action sends the stop action to DongleService through createStopServiceIntent.
        builder.addAction(R.drawable.close_button,
                resources.getString(R.string.close),
                stopServiceIntent);

        String title = (String) resources.getString(R.string.notification_title);
        String text = (String) resources.getString(R.string.notification_status_disconnected);

        // autoCancel false keeps this notice after a tap. Nothing is posted here; the caller posts
        // the returned notification.
        Notification notification = buildNotification(resources, builder, title, text,
                null, pendingIntent, "background_channel", null, false);

        return notification;
    }

    /**
     * Every call uses MainActivity. Extras are not part of PendingIntent identity, so the request
     * code follows fromPush and, with the data URI, tells them apart. FLAG_UPDATE_CURRENT thus
     * never rewrites from_push in a posted intent with the other value.
     */
    private final PendingIntent createMainActivityIntent(Context context, Uri uri, boolean fromPush) {
        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        // A null uri leaves the intent without data, which is how generic, safety and disconnected
        // taps differ from maintenance ones.
        mainActivityIntent.setData(uri);
        mainActivityIntent.putExtra("from_push", fromPush);
        // ACTION_MAIN with the launcher category matches the launch intent. SINGLE_TOP reuses
        // MainActivity when it is already on top instead of stacking a new one.
        mainActivityIntent.setAction(Intent.ACTION_MAIN);
        mainActivityIntent.addCategory("android.intent.category.LAUNCHER");
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // Example: generic (false, no URI) gets code 0, safety (true, no URI) gets 1, and
        // maintenance (true, deep link) gets 1 but differs by data, so there are three distinct
        // PendingIntents.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, fromPush ? 1 : 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intrinsics.checkExpressionValueIsNotNull(pendingIntent, "PendingIntent.getActivit\u2026tent.FLAG_UPDATE_CURRENT)");

        return pendingIntent;
    }

    private final Notification buildNotification(Resources resources, NotificationCompat.Builder builder,
                                                 String title, String text,
                                                 Integer largeIcon, PendingIntent pendingIntent, String channel,
                                                 NotificationCompat.Style style, boolean autoCancel)
    {


        // Decoding is skipped when no large icon is given, and setLargeIcon(null) leaves the
        // notification without one.
        Bitmap iconBitmap =
                largeIcon != null ? BitmapFactory.decodeResource(resources, largeIcon) : null;

        // Every notification built here shares the silhouette small icon. The channel id only
        // takes effect from Android O on, where channels exist.
        builder.setLargeIcon(iconBitmap)
                .setContentTitle((CharSequence) title)
                .setContentText((CharSequence) text)
                .setSmallIcon(R.drawable.ic_silhouette)
                .setContentIntent(pendingIntent)
                .setAutoCancel(autoCancel)
                .setChannelId(channel);

        // Style is optional: generic and disconnected notices pass null and keep the default
        // layout.
        if (style != null) {
            builder.setStyle(style);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setPriority(NotificationManager.IMPORTANCE_DEFAULT);
        }

        Notification notification = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(notification, "builder.build()");

        return notification;
    }

    /**
     * FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this action and request code 0
     * and creates a new one, so a close button on an older notification stops working.
     */
    private final PendingIntent createStopServiceIntent(Context context) {
        Intent stopIntent = new Intent(context, DongleService.class);
        stopIntent.setAction("stop_device_service");

        PendingIntent pendingIntent = PendingIntent.getService(
                context, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intrinsics.checkExpressionValueIsNotNull(pendingIntent, "PendingIntent.getService\u2026tent.FLAG_CANCEL_CURRENT)");

        return pendingIntent;
    }

    /**
     * Reuses the caller's builder with all its earlier settings and replaces only the content
     * text. Posting again under the same deviceNotificationId updates that notification in place.
     */
    public final void showStatusNotification(String status, int deviceNotificationId, NotificationCompat.Builder builder) {
        Intrinsics.checkParameterIsNotNull(status, "status");
        Intrinsics.checkParameterIsNotNull(builder, "builder");

        Notification notification = builder.setContentText((CharSequence) status)
                .build();

        notificationManager.notify(deviceNotificationId, notification);
    }

    public final void showBatteryNotification(Context context, NotificationType type) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(type, "type");

        // Battery alerts share id 3011, so a danger alert replaces a warning that is still shown.
        notificationManager.notify(3011, buildBatteryNotification(context, type));
    }

    private final Notification buildBatteryNotification(Context context, NotificationType type) {
        String title;

        // Each of the three switches accepts only the two battery types, so any other type throws
        // before anything is posted.
        switch (type) {
            case BATTERY_ALERT_WARNING:
                title = (String) context.getString(R.string.notification_alert_battery_warning_title);
                break;
            case BATTERY_ALERT_DANGER:
                title = (String) context.getString(R.string.notification_alert_battery_danger_title);
                break;
            default:
                throw new IllegalArgumentException("This is not a battery notification");
        }

        String message;

        switch (type) {
            case BATTERY_ALERT_WARNING:
                message = (String) context.getString(R.string.notification_alert_battery_warning);
                break;
            case BATTERY_ALERT_DANGER:
                message = (String) context.getString(R.string.notification_alert_battery_danger);
                break;
            default:
                throw new IllegalArgumentException("This is not a battery notification");
        }

        int largeIcon;

        switch (type) {
            case BATTERY_ALERT_WARNING:
                largeIcon = R.drawable.ic_notification_battery_warning;
                break;
            case BATTERY_ALERT_DANGER:
                largeIcon = R.drawable.ic_notification_battery_alert;
                break;
            default:
                throw new IllegalArgumentException("This is not a battery notification");
        }

        // Tapping opens BatteryActivity. Request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent for both severities, since the intent carries no extras that could differ.
        Intent openActivityIntent = new Intent(context, BatteryActivity.class);

        PendingIntent openActivityPendingIntent = PendingIntent.getActivity(context,
                0, openActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText((CharSequence) message);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Notification notification = buildNotification(resources, builder, title, message,
                largeIcon, openActivityPendingIntent, (String) "alert_channel", bigTextStyle, true);

        return notification;
    }

    public final void cancelStatusNotification() {
        // Removes whatever is shown under id 3008. It only affects the status notification if
        // showStatusNotification was given 3008 as its id.
        notificationManager.cancel(3008);
    }

    /**
     * Holds no members; its single instance below is created only through the marker constructor.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
}
