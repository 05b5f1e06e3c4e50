/*
 * Drives the app's TripRecorder with generated engine and GPS samples, each handed to it on one
 * executor thread and awaited before the next. An EventBus subscriber counts the start, finish and
 * end events. Setup registers a user, inserts a device row into a Room database on the same file
 * name, saves a five-gear car, and registers the counter. Teardown undoes these steps in reverse
 * order. The test checks the start-speed threshold, then, after a disconnection and the stop
 * timeout, reads the saved trip and its route back from Room and the challenge data from the
 * preferences store.
 */
package io.cytenix.akolyt.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.TripEndedEvent;
import io.cytenix.akolyt.bus.model.TripFinishedEvent;
import io.cytenix.akolyt.bus.model.TripStartedEvent;
import io.cytenix.akolyt.challenge.ChallengeContainer;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.core.StorageKey;
import io.cytenix.core.car.CarMapper;
import io.cytenix.core.device2.ConnectionState;
import io.cytenix.core.persistence.room.ApplicationDatabase;
import io.cytenix.core.persistence.room.DeviceEntity;
import io.cytenix.core.persistence.room.LocalRawTimeSeriesEntity;
import io.cytenix.core.persistence.room.LocalTripEntity;
import io.cytenix.core.telemetry2.GeoLocation;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.core.user.User;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.CarGearDTO;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.GearboxTypeDTO;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's TripRecorder (ServiceLocator.tripService, on its challenges, local trips, users,
 * devices and car store; its Room file and "ak_pref" store), fed with the dongle's time series on a
 * thread of their own as the GATT callbacks are. The user comes from the backend stand-in; the
 * dongle is the current device in Room; the car is the current car, saved as the pairing saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRecorderTest {
    /**
     * Speed per 1000 rpm for gears 1 to 5: car() stores these as each gear's V1000, and drive
     * divides by the same value, so the engine speed always matches the chosen gear.
     */
    private static final float[] RATIOS = {8f, 14f, 21f, 28f, 35f};
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * One thread runs every recorder callback in order, so no two samples are ever handled at
     * once.
     */
    private final ExecutorService gatt = Executors.newSingleThreadExecutor();
    private final Events events = new Events();
    private AppOnBackend app;
    private ApplicationDatabase database;
    private SharedPreferencesStore store;
    private TripRecorder recorder;
    private User user;
    /**
     * Sample clock, advanced 1000 ms before each sample so timestamps rise by one second.
     */
    private long time = 1_600_000_000_000L;
    /**
     * Metres the recorder should have measured, summed by drive only while a trip is active.
     */
    private double expectedDistance;

    @Before
    public void wire() {
        app = new AppOnBackend(context);
        ServiceLocator services = app.services;
        user = io(services.getUserDataSource().register("ada@example.com", "s3cret-pass", "Ada", "Driver", "ada",
                Collections.emptyList()));
        database = Room.databaseBuilder(context, ApplicationDatabase.class, "cytenix.db")
                .addMigrations(ApplicationDatabase.Companion.getMigration()).build();
        // toSingleDefault turns the insert's Completable into a Single so that io can block on it.
        io(Completable.fromAction(() -> database.getDeviceDao().insert(new DeviceEntity(null, 1, "CX0000001",
                "00:11:22:33:44:55", "5a17c0de", true, false, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null))).toSingleDefault(true));

        store = services.getPreferencesRepository();
        io(services.getCarDataSource().saveCar(new CarMapper().fromDto(car())));
        recorder = services.getTripService();
        // Registered last, so events from the setup steps above are not counted.
        BusFacade.INSTANCE.register(events);
    }

    @After
    public void close() {
        BusFacade.INSTANCE.unregister(events);
        gatt.shutdownNow();
        database.close();
        app.stop();
    }

    @Test
    public void aDriveAboveTheStartSpeedIsSavedAsALocalTripAfterTheStopTimeout() throws Exception {
        // Creeping at 3 and at exactly 5 km/h starts nothing.
        drive(2, 3f, 3f, 3, false);
        // Exactly 5 km/h must not start a trip either, so the start speed has to be exceeded, not
        // just reached.
        drive(2, 5f, 5f, 3, false);
        assertEquals(0, events.started);
        assertFalse(recorder.isTripActive());

        // 10 to 50 km/h in 2nd, 90 s at 50 km/h in 3rd, then down to a stop; a route point every
        // sample.
        drive(2, 10f, 50f, 20, true);
        assertEquals(1, events.started);
        assertTrue(recorder.isTripActive());
        assertTrue(recorder.getTripActiveSubject().getValue());
        drive(3, 50f, 50f, 90, true);
        drive(3, 50f, 0f, 15, true);

        // The dongle goes away: 30 s later the monitor's next tick saves and ends the trip.
        onGatt(() -> recorder.onConnectionStatusChanged(ConnectionState.DISCONNECTED));
        // The stop timeout runs in real time, so the test really waits past 30 s, then idles the
        // main looper for work posted there.
        Thread.sleep(30_500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Up to about 5 s more of polling for the finish event, idling the main looper each round.
        for (int i = 0; i < 500 && events.finished == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("TripStoppedEvent reaches TripFinishedEvent's subscribers", 1, events.finished);
        assertEquals("and TripEndedEvent's", 1, events.ended);
        assertFalse(recorder.isTripActive());
        assertFalse(recorder.getTripActiveSubject().getValue());
        List<LocalTripEntity> trips = io(database.getEventDao().loadTrips(user.getId()));
        assertEquals(1, trips.size());
        LocalTripEntity trip = trips.get(0);
        // Half a metre of tolerance allows for float rounding in the recorder's sum.
        assertEquals(expectedDistance, trip.getTotalDistance(), 0.5);
        assertTrue("duration " + trip.getDuration(), trip.getDuration() >= 30_000L && trip.getDuration() < 120_000L);
        assertTrue("points " + trip.getScore(), trip.getScore() > 0);
        assertEquals(trip.getDrivingScore() + trip.getBonusScore(), trip.getScore(), 1);
        assertEquals("ada", trip.getNickname());
        List<LocalRawTimeSeriesEntity> route = io(database.getSettingsDao().findByTripId(trip.getId()));
        // One route point per located sample: 20 + 90 + 15 = 125; the six creeping samples carried
        // no location.
        assertEquals(125, route.size());
        // The trip's distances reached the challenges (free ride first) and were stored.
        assertTrue(store.get(StorageKey.GAME_DATA, ChallengeContainer.class).challenges.freeRideDistance > 0);
    }

    /** One sample a second, speed going evenly from one value to the other, at 40 % engine load. */
    private void drive(int gear, float from, float to, int seconds, boolean located) throws Exception {
        for (int second = 0; second < seconds; second++) {
            // Linear steps that hit both ends: 10 to 50 km/h over 20 samples gives 10 at second 0
            // and 50 at second 19, a step of 40/19. Math.max avoids a division by zero when
            // seconds is 1.
            float speed = from + (to - from) * second / Math.max(1, seconds - 1);
            Date date = new Date(time += 1000);
            // Engine speed is speed / V1000 × 1000, floored at idle: 50 km/h in 3rd gives 50 / 21
            // × 1000 ≈ 2381 rpm, while 3 km/h in 2nd gives 214, raised to 800.
            TimeSeries sample = new TimeSeries(date, Math.max(800f, speed / RATIOS[gear - 1] * 1000f), 40f, null, speed,
                    null, null, null, null, null);
            // The sample that starts the trip is the analyzer's first: it measures from there.
            if (recorder.isTripActive()) {
                // Checked before the sample is submitted, so the starting sample adds nothing.
                // speed / 3.6 is the metres covered in one second: 50 km/h adds about 13.9 m.
                expectedDistance += speed / 3.6;
            }
            onGatt(() -> recorder.onTimeSeries(sample));
            if (located) {
                // Longitude advances by 0.0001 each second, so consecutive points always differ.
                GeoLocation location = new GeoLocation(2.35 + second * 0.0001, 48.85);
                onGatt(() -> recorder.onLocationEvent(new TimeSeriesHolder(TimeSeries.FACTORY.fromGpsLocation(date, location))));
            }
        }
    }

    private void onGatt(Runnable work) throws Exception {
        // Blocks until the work has run on the gatt thread. An exception it throws surfaces as an
        // ExecutionException, and a hang fails after 10 s with a TimeoutException.
        gatt.submit(work).get(10, TimeUnit.SECONDS);
    }

    private static CarDTO car() {
        CarDTO car = new CarDTO();
        car.setId(7);
        car.setEngineType(EngineTypeDTO.GASOLINE);
        car.setGearboxType(GearboxTypeDTO.MANUAL);
        List<CarGearDTO> gears = new ArrayList<>();
        for (int i = 0; i < RATIOS.length; i++) {
            CarGearDTO gear = new CarGearDTO();
            // Gear ids start at 1, so gear n takes RATIOS[n - 1], the same ratio drive uses.
            gear.setGearId(i + 1);
            gear.setV1000(RATIOS[i]);
            gears.add(gear);
        }
        car.setGears(gears);
        return car;
    }

    private static <T> T io(Single<T> single) {
        // blockingGet on the io scheduler keeps Room and network work off the test thread while
        // the test still waits for the result.
        return single.subscribeOn(Schedulers.io()).blockingGet();
    }

    /** What ProfilePresenter and LiveCoachPresenter subscribe to. */
    public static final class Events {
        /**
         * volatile so that counts written by the thread delivering the event are visible to the
         * test thread's reads.
         */
        volatile int started;
        volatile int finished;
        volatile int ended;

        @Subscribe
        public void onStarted(TripStartedEvent event) {
            started++;
        }

        @Subscribe
        public void onFinished(TripFinishedEvent event) {
            finished++;
        }

        @Subscribe
        public void onEnded(TripEndedEvent event) {
            ended++;
        }
    }
}
