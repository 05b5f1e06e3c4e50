/*
 * Static view helpers: tint a drawable through a wrapped, mutated copy, parse HTML into styled
 * text with the call that suits the API level, and format a color int as an RGB hex string.
 */
package io.cytenix.akolyt.view;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.core.graphics.drawable.DrawableCompat;

public final class ViewUtils {

    public static Drawable tint(Drawable drawable, int color) {
        return tintWrapped(drawable, color);
    }

    public static Drawable tintWrapped(Drawable drawable, int color) {
        drawable = DrawableCompat.wrap(drawable);
        // mutate() gives the drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        DrawableCompat.setTint(drawable.mutate(), color);
        return drawable;
    }

    public static Spanned fromHtml(String html) {
        // API 24 and later take a mode flag; legacy mode is passed so both branches parse the same
        // way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else //noinspection deprecation
        {
            return Html.fromHtml(html);
        }
    }

    public static String toHexColor(int color) {
        // The mask drops the alpha byte and %06X zero-pads, so 0x80FF0000 gives "#FF0000" and 0xFF
        // gives "#0000FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
