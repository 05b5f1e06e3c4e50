/*
 * Asks the user whether to turn on the coach widget and stores the answer as a boolean preference.
 * The preferences are loaded in onCreate, before the dialog is built and before either button can
 * be pressed. Yes stores true and, on Android M and later, opens the system overlay-permission
 * screen for this app if overlay drawing is not yet allowed. No stores false and does nothing
 * else.
 */
package io.cytenix.akolyt.widget;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.akolyt.R;

/**
 * A dialog that asks whether the widget should be activated, and triggers an overlay permission request
 * in case this was not previously granted.
 */
@TargetApi(Build.VERSION_CODES.M)
public final class OverlayPermissionDialog extends DialogFragment {

    /**
     * Loaded in onCreate; both button handlers throw if they run before it has been set.
     */
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        Intrinsics.checkExpressionValueIsNotNull((Object) defaultSharedPreferences, "PreferenceManager.getDef\u2026haredPreferences(context)");
        this.preferences = defaultSharedPreferences;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each button runs its handler and then the dialog closes.
        AlertDialog alertDialogCreate = new AlertDialog.Builder(getActivity()).setTitle(R.string.coach_widget_dialog_title).setMessage(R.string.coach_widget_dialog_message).setPositiveButton(R.string.yes, (DialogInterface dialog, int which) -> enableWidget()).setNegativeButton(R.string.no, (DialogInterface dialog, int which) -> disableWidget()).create();
        Intrinsics.checkExpressionValueIsNotNull((Object) alertDialogCreate, "AlertDialog.Builder(acti\u2026                .create()");
        return (Dialog) alertDialogCreate;
    }

    private void enableWidget() {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }
        // The preference is set to true before permission is checked, so it stays true even if the
        // user then declines overlay permission.
        sharedPreferences.edit().putBoolean(getString(R.string.preference_coach_widget_key), true).apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                // The "package:" URI points the settings screen at this app's own entry; a missing
                // activity throws here.
                StringBuilder append = new StringBuilder().append("package:");
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull((Object) activity, "activity!!");
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(append.append(activity.getPackageName()).toString())));
            }
        }
    }

    private void disableWidget() {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }
        // Only the preference is changed; an overlay permission that was already granted is left
        // as it is.
        sharedPreferences.edit().putBoolean(getString(R.string.preference_coach_widget_key), false).apply();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final String TAG = "dialog_coach_widget";
    public static final Companion Companion = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
}
