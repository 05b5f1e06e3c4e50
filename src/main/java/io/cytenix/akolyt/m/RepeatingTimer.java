/*
 * Abstract timer that runs onTick on the main thread after delayMillis, once or repeatedly, by
 * posting one shared Runnable to a main-looper Handler; the running flag gates both scheduling and
 * ticking.
 */
package io.cytenix.akolyt.m;

import android.os.Handler;
import android.os.Looper;

public abstract class RepeatingTimer {
    private final long delayMillis;
    private final boolean repeating;
    private boolean running = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                onTick();

                if (repeating) {
                    // Rescheduling after onTick makes each interval the delay plus onTick's own
                    // run time.
                    scheduleTick();
                }
            }
        }
    };

    public RepeatingTimer(long delayMillis, boolean repeating, boolean autoStart) {
        this.delayMillis = delayMillis;
        this.repeating = repeating;

        if (autoStart) {
            running = true;
            scheduleTick();
        }
    }

    public void start() {
        // The guard keeps a second start from posting a duplicate callback, which would double the
        // tick rate.
        if (!running) {
            running = true;
            scheduleTick();
        }
    }

    private void scheduleTick() {
        handler.postDelayed(tickRunnable, delayMillis);
    }

    public void stop() {
        if (running) {
            running = false;
            handler.removeCallbacks(tickRunnable);
        }
    }

    protected abstract void onTick();
}
