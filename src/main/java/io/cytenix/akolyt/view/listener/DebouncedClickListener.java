/*
 * Click listener base that forwards a click to onSafeClick only when at least 1000 ms have passed
 * since the last forwarded click.
 */
package io.cytenix.akolyt.view.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_MS = 1000;
    private        long lastClickTime;

    @Override
    public final void onClick(final View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // Dropped clicks do not move lastClickTime: after a click accepted at 5000 ms, a click at
        // 5800 is ignored and one at 6000 passes.
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_MS) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
