/*
 * Picks a color resource for a score: below 30 red, 30 to 60 inclusive orange, otherwise green, so
 * 60 is orange and 60.5 green.
 */
package io.cytenix.akolyt.m;

import android.content.Context;

import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.R;

public final class ScoreColor {
    public static int colorForScore(float value, Context context) {
        if (value < 30f) return ContextCompat.getColor(context, R.color.red);
        else if (value >= 30f && value <=60f) return ContextCompat.getColor(context, R.color.orange);
        else return ContextCompat.getColor(context, R.color.green);
    }
}
