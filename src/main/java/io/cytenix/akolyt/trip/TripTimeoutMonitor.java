/*
 * Timer that ends the active trip when it has stayed disconnected with no speed updates for over
 * 30 seconds, or has not moved above speed 1 for over 5 minutes. Speed updates and disconnects set
 * two timestamps. Each tick checks them, calls the listener's saveTrip and stops the timer. reset
 * clears both timestamps and restarts the timer when a trip starts.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.akolyt.m.RepeatingTimer;
import timber.log.Timber;

import java.util.Date;

class TripTimeoutMonitor extends RepeatingTimer {
    private Date stoppedSince;
    private Date lastMovedAt;
    private final TripTimeoutListener listener;

    public void onSpeedUpdate(float f) {
        // Any speed update, even zero, clears the disconnect clock.
        this.stoppedSince = null;
        if (f > 1.0F) {
            this.lastMovedAt = new Date();
        }

    }

    public void scheduleTick() {
        // Repeated disconnects keep the first timestamp.
        if (this.stoppedSince == null) {
            this.stoppedSince = new Date();
        }

    }

    public void reset() {
        this.stoppedSince = null;
        this.lastMovedAt = null;
        this.start();
    }


    @Override
    protected void onTick() {
        // The loop body runs at most once, since every path returns or breaks.
        while (true) {
            if (!this.listener.isTripActive()) {
                return;
            }

            if (!this.isStoppedTooLong() && !this.isNotMovingTooLong()) {
                return;
            }

            Timber.d("Trip monitor timeout, terminating current trip", new Object[0]);
            this.listener.saveTrip();
            this.stop();
            break;
        }
    }

    private boolean isStoppedTooLong() {
        return this.stoppedSince != null && hasElapsed(this.stoppedSince, 30000L);
    }

    private boolean isNotMovingTooLong() {
        // A null lastMovedAt counts as elapsed, so a tick that comes before any speed above 1
        // since reset ends the trip.
        return hasElapsed(this.lastMovedAt, 300000L);
    }

    // A missing date counts as elapsed
    private static boolean hasElapsed(Date since, long timeoutMillis) {
        Date now = new Date();
        return since == null || now.getTime() - since.getTime() > timeoutMillis;
    }

    TripTimeoutMonitor(TripTimeoutListener listener) {
        super(10000L, true, false);
        this.listener = listener;

    }

    interface TripTimeoutListener {
        boolean isTripActive();

        void saveTrip();
    }
}
