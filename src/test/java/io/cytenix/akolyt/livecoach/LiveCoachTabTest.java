package io.cytenix.akolyt.livecoach;

import static io.cytenix.akolyt.car.CarOnBackend.runUntil;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.MainOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.StatsEntry;
import io.cytenix.akolyt.challenge2.ChallengeType;
import io.cytenix.akolyt.dialog.ChallengeSucceededDialog;
import io.cytenix.akolyt.dialog.tooltip.TooltipSequenceStore;
import io.cytenix.akolyt.home.HomeFragment;
import io.cytenix.akolyt.livecoach.statistics.DrivingStatsSummary;
import io.cytenix.akolyt.tooltip.sequence.TooltipQueue.SequenceType;
import io.cytenix.akolyt.view.customview.EfficiencyGauge;
import io.cytenix.driving.TripDistances;
import io.cytenix.stubs.dongle.DonglePeer.TripPoint;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the main screen: the trip the dongle streams switches to the live coach tab, whose
 * speed (km/h, as driven), pace and efficiency gauge follow what the trip recorder computes; once
 * the car stands, the trip's driving stats take the gauge's place.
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
    // half a minute at 50 km/h (one point a second of the main looper's clock): the tab opens well
    // within it; then a minute at 90 km/h and half a minute at 120 km/h
    for (int i = 0; i < 120; i++) {
      trip.add(new TripPoint(48.8566 + i * 0.0003, 2.3522, i < 30 ? 50 : i < 90 ? 90 : 120, 2600));
    }
    trip.add(new TripPoint(48.8926, 2.3522, 0, 800));
    app.dongle.setTrip(trip);
    BusFacade.INSTANCE.register(this);
    app.launch();

    runUntil(() -> app.tab() instanceof LiveCoachFragment
        && ((TextView) app.tab().getView().findViewById(R.id.speed_counter_view)).getText().length() > 0);
    View coach = app.tab().getView();
    TextView counter = coach.findViewById(R.id.speed_counter_view);
    assertEquals("tab " + app.tab() + " resumed " + app.tab().isResumed() + ", trip active "
            + io.cytenix.akolyt.ServiceLocator.INSTANCE.getTripService().getTripActiveSubject().getValue(),
        "50", counter.getText().toString());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // into the minute at 90 km/h
    runUntil(() -> "90".contentEquals(counter.getText()));
    assertEquals("90", counter.getText().toString());
    assertEquals(View.GONE, coach.findViewById(R.id.speed_leaf_view).getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // into the half minute at 120 km/h
    // above the medium pace: the leaf warns
    runUntil(() -> coach.findViewById(R.id.speed_leaf_view).getVisibility() == View.VISIBLE);
    assertEquals("120", counter.getText().toString());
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

  /**
   * A challenge completed during a drive while the coach tab shows, then another while the
   * home tab shows: each is congratulated once and queues the coach marks of the feature it
   * unlocked, and the coach tab's indicator is unlocked.
   */
  @Test
  public void aCompletedChallengeIsCongratulatedOnceAndQueuesItsCoachMarksWhicheverTabShows() {
    app = new MainOnBackend(context);
    app.launch();
    View coach = app.open(R.id.action_livecoach, LiveCoachFragment.class).getView();
    assertEquals("free ride is locked", View.VISIBLE, coach.findViewById(R.id.lock_icon).getVisibility());

    // The trip tracker hands each sample's distances to the challenges: 100 km of free ride.
    TripDistances distances = new TripDistances();
    distances.setImpactDistance(100_000);
    ServiceLocator.INSTANCE.getGameManager().onItemAdded(distances);
    assertCongratulatedOnce(R.string.challenge_freeride_succeeded, SequenceType.FREE_RIDE_SEQUENCE);
    assertEquals(View.GONE, coach.findViewById(R.id.lock_icon).getVisibility());
    assertEquals(View.VISIBLE, coach.findViewById(R.id.no_freeride).getVisibility());

    app.open(R.id.action_home, HomeFragment.class);
    distances = new TripDistances();
    distances.setPositiveDistance(20_000); // 20 km in the best gear
    ServiceLocator.INSTANCE.getGameManager().onItemAdded(distances);
    assertCongratulatedOnce(R.string.challenge_gsi_succeeded, SequenceType.GEARS_SEQUENCE);
  }

  /** The one dialog shown for the challenge, with its coach marks queued; then closed. */
  private void assertCongratulatedOnce(int message, SequenceType marks) {
    shadowOf(Looper.getMainLooper()).idle();
    List<Fragment> dialogs = app.main.getSupportFragmentManager().getFragments().stream()
        .filter(shown -> shown instanceof ChallengeSucceededDialog).collect(Collectors.toList());
    assertEquals(1, dialogs.size());
    Dialog dialog = ((ChallengeSucceededDialog) dialogs.get(0)).getDialog();
    assertEquals(context.getString(message), ((TextView) dialog.findViewById(R.id.message_body)).getText().toString());
    // shown once: the challenge no longer waits for its dialog, not even after a restart
    assertEquals(ChallengeType.NO_CHALLENGE, ServiceLocator.INSTANCE.getGameManager().getPendingChallenge().type);
    assertTrue(new TooltipSequenceStore(context.getSharedPreferences("ak_pref", Context.MODE_PRIVATE))
        .getPendingSequences().contains(marks));
    dialog.findViewById(R.id.footer_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(app.main.getSupportFragmentManager().findFragmentByTag(ChallengeSucceededDialog.TAG));
  }

  private static float gaugeValue(Field gauge, View view) {
    try {
      return (float) gauge.get(view);
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }
}
