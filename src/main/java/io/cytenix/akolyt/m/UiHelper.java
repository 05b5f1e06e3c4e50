/*
 * Static UI helpers for email validation, toasts, duration and density conversion, and an
 * uppercase terms text with one underlined span. The toast methods funnel into makeToast, and
 * setTermsText builds its text from three string resources.
 */
package io.cytenix.akolyt.m;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.widget.TextView;
import android.widget.Toast;

import io.cytenix.akolyt.R;

public final class UiHelper {

    /**
     * Null or empty input is rejected before the platform email pattern, which must match the
     * whole string.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A null context is skipped silently here, whereas showToast logs it.
     */
    public static void showToastRes(final Context context, final int msg) {
        if (context != null) {
            showToast(context, context.getString(msg));
        }
    }

    public static void showToast(final Context context, final String msg) {
        if (context == null) {
            timber.log.Timber.e("null context");
            return;
        }

        makeToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToastRes(final Context context, final int msg) {
        showLongToast(context, context.getString(msg));
    }

    public static void showLongToast(final Context context, final String msg) {

        makeToast(context, msg, Toast.LENGTH_LONG);
    }

    private static void makeToast(final Context context, final String msg, final int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static String formatDuration(long millis) {
        // Truncates to whole seconds before formatting, e.g. 61999 ms becomes 61 s and shows as
        // 01:01.
        return DateUtils.formatElapsedTime(millis / 1000);
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by densityDpi over the 160 dpi baseline, e.g. 8 dp on a 480 dpi screen is 24 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static void setTermsText(TextView roundedTextView, Resources res) {
        setUnderlinedText(roundedTextView, res.getString(R.string.cgu_link_before_underlined), res.getString(R.string.cgu_link_underlined), res.getString(R.string.cgu_link_after_underlined));
    }

    private static void setUnderlinedText(TextView roundedTextView, String beforeUnderlined, String underlined, String afterUnderlined) {
        String beforeString = beforeUnderlined.concat(" ");
        StringBuilder builder = new StringBuilder(beforeString.toUpperCase());
        builder.append(underlined.toUpperCase()).append(" ").append(afterUnderlined.toUpperCase());
        // Trim removes only outer spaces, e.g. the trailing one left when the last part is empty.
        SpannableString spannableString = new SpannableString(builder.toString().trim());
        // The span starts after the prefix and its added space and covers the underlined part's
        // length, e.g. "Accept" and "terms" underline indices 7 to 12.
        int start = beforeString.length();
        int end = start + underlined.length();
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, start, end, 0);
        roundedTextView.setText(spannableString);
    }

}
