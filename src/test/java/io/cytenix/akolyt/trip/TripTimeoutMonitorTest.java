/*
 * Checks TripTimeoutMonitor's stop decisions by driving its ticks through Robolectric's paused
 * main looper, ten seconds of looper clock per tick. Each test wraps a counting Listener in a
 * monitor, calls reset, feeds a speed, then ticks and reads how many times saveTrip was called.
 */
package io.cytenix.akolyt.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stop rules TripRecorder rests on, ticking every 10 s on the main looper. (The 30 s stopped
 * clock runs on wall-clock time: TripRecorderTest waits for it.)
 */
@RunWith(RobolectricTestRunner.class)
public class TripTimeoutMonitorTest {

    @Test
    public void aTripWithoutMovementSinceItsStartEndsAtTheFirstTickOnce() {
        // true makes isTripActive report a running trip, so the monitor has something it may save.
        Listener trip = new Listener(true);
        TripTimeoutMonitor monitor = new TripTimeoutMonitor(trip);
        // Every test here calls reset before any speed update or tick.
        monitor.reset();
        // 1.0 is not movement yet.
        monitor.onSpeedUpdate(1.0f);

        tick();
        assertEquals(1, trip.saves);
        // A second tick after the save shows the monitor has stopped, not that the trip is saved
        // again.
        tick();
        assertEquals("the monitor stops after a save", 1, trip.saves);
    }

    @Test
    public void movementKeepsATripAndNoTripIsNeverSaved() {
        Listener moving = new Listener(true);
        TripTimeoutMonitor monitor = new TripTimeoutMonitor(moving);
        monitor.reset();
        // 1.1 sits just above the 1.0 of the first test, so the line between no movement and
        // movement falls between the two values.
        monitor.onSpeedUpdate(1.1f);
        Listener none = new Listener(false);
        // A second monitor on the same main looper, so the same two ticks drive both; its listener
        // reports no trip.
        new TripTimeoutMonitor(none).reset();

        tick();
        tick();
        assertEquals(0, moving.saves);
        assertEquals(0, none.saves);
    }

    private static void tick() {
        // idleFor moves the paused looper's clock on by ten seconds and runs every task that falls
        // due within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static final class Listener implements TripTimeoutMonitor.TripTimeoutListener {
        private final boolean active;
        /**
         * Counts saveTrip calls. The tests read it directly, which a nested class allows.
         */
        private int saves;

        Listener(boolean active) {
            this.active = active;
        }

        @Override
        public boolean isTripActive() {
            return active;
        }

        @Override
        public void saveTrip() {
            saves++;
        }
    }
}
