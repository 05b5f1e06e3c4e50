package io.cytenix.akolyt.m;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Hides the soft keyboard of the activity's focused view, if any. A null activity (a fragment
     * already detached) is ignored.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            hideKeyboard(activity, activity.getCurrentFocus());
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Before a new step is shown: the keyboard of the previous step is hidden and its field loses
     * the focus.
     */
    public static void prepareForStep(Activity activity) {
        View focused = activity.getCurrentFocus();
        hideKeyboard(activity, focused);
        if (focused != null) {
            focused.clearFocus();
        }
    }
}
