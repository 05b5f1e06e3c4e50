package io.cytenix.akolyt.livecoach;

import static io.cytenix.akolyt.car.CarOnBackend.runUntil;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.MainOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.StatsEntry;
import io.cytenix.akolyt.livecoach.statistics.DrivingStatsSummary;
import io.cytenix.akolyt.view.customview.EfficiencyGauge;
import io.cytenix.stubs.dongle.DonglePeer.TripPoint;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J24 from the main screen: the trip the dongle streams switches to the live coach tab, whose
 * speed, pace and efficiency gauge follow what the trip recorder computes; once the car stands,
 * the trip's driving stats take the gauge's place.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCoachTabTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private final AtomicReference<StatsEntry> computed = new AtomicReference<>();
  private MainOnBackend app;

  @After
  public void stop() {
    BusFacade.INSTANCE.unregister(this);
    app.stop();
  }

  /** What the trip recorder computed last, as the live coach's presenter receives it. */
  @Subscribe
  public void onComputed(StatsEntry entry) {
    computed.set(entry);
  }

  @Test
  public void aRecordedTripShowsItsPaceAndEfficiencyThenItsStatsWhenTheCarStands() throws Exception {
    app = new MainOnBackend(context);
    List<TripPoint> trip = new ArrayList<>();
    // a minute of driving (one point a second of the main looper's clock): the tab opens well within it
    for (int i = 0; i < 60; i++) {
      trip.add(new TripPoint(48.8566 + i * 0.0003, 2.3522, 120, 2600));
    }
    trip.add(new TripPoint(48.8600, 2.3522, 0, 800));
    app.dongle.setTrip(trip);
    BusFacade.INSTANCE.register(this);
    app.launch();

    runUntil(() -> app.tab() instanceof LiveCoachFragment
        && ((TextView) app.tab().getView().findViewById(R.id.speed_counter_view)).getText().length() > 0);
    View coach = app.tab().getView();
    TextView counter = coach.findViewById(R.id.speed_counter_view);
    // the presenter's speed, in km/h, above the medium pace: the leaf warns
    assertEquals("tab " + app.tab() + " resumed " + app.tab().isResumed() + ", trip active "
            + io.cytenix.akolyt.ServiceLocator.INSTANCE.getTripService().getTripActiveSubject().getValue(),
        String.valueOf(Math.round(120 * 3.6f)), counter.getText().toString());
    assertEquals(View.VISIBLE, coach.findViewById(R.id.speed_leaf_view).getVisibility());
    assertEquals(View.GONE, coach.findViewById(R.id.live_coach_statistics).getVisibility());

    View statistics = coach.findViewById(R.id.live_coach_statistics);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(trip.size())); // the rest of the drive, to the stop
    runUntil(() -> statistics.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, coach.findViewById(R.id.live_coach_gauge).getVisibility());
    Field gauge = EfficiencyGauge.class.getDeclaredField("targetValue");
    gauge.setAccessible(true);
    View efficiencyGauge = coach.findViewById(R.id.instant_efficiency_gauge);
    // the last stats reach this test on the recorder's thread, the gauge on the main thread
    runUntil(() -> Math.abs(Math.max(0.03f, computed.get().first.getGpsSpeed()) - gaugeValue(gauge, efficiencyGauge)) < 1e-6f);
    assertEquals(Math.max(0.03f, computed.get().first.getGpsSpeed()), gaugeValue(gauge, efficiencyGauge), 1e-6f);
    DrivingStatsSummary stats = computed.get().second;
    assertTrue(stats.sampleCount > 0);
    float freeRide = stats.sampleCount <= 10 ? 0 : stats.freeRideTotal / stats.sampleCount;
    assertEquals(context.getString(R.string.indicator_efficiency_percentage, Math.round(Math.min(freeRide, 1) * 100)),
        ((TextView) coach.findViewById(R.id.free_ride_percentage_value)).getText().toString());
  }

  private static float gaugeValue(Field gauge, View view) {
    try {
      return (float) gauge.get(view);
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }
}
