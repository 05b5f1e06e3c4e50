package io.cytenix.akolyt.trip.details;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.model.LocationsList;
import io.cytenix.akolyt.timeline.TripDetail;
import io.cytenix.akolyt.trip.CarWithTrips;
import io.cytenix.akolyt.trip.statistics.TripStatisticsBuilder;
import io.cytenix.core.checkup.post.PostTripCheckUp;
import io.cytenix.core.recommendation.RecommendationType;
import io.cytenix.dto.EventDTO;
import java.util.Calendar;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J29: the trip details' presenter as TripDetailsActivity builds it from the "id" and "is_synced"
 * extras the timeline gives it (ServiceLocator's trip detail builder, time series loader, user
 * store, API client and the challenges' locks), for a synced trip of the backend stand-in with the
 * route the dongle uploaded. (The activity itself enters the build with the launcher.)
 */
@RunWith(RobolectricTestRunner.class)
public class TripDetailsPresenterTest {
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(ApplicationProvider.getApplicationContext());
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void aSyncedTripShowsTheServersScoresRouteAndPostTripCheckUp() throws Exception {
    CarWithTrips driven = new CarWithTrips(app);
    Calendar morning = Calendar.getInstance();
    morning.set(2020, Calendar.SEPTEMBER, 14, 10, 0, 0);
    Date start = morning.getTime();
    EventDTO sent = driven.trip(start, 20 * 60_000L, 12_000f, 0.87f);
    sent.setFreeRideDistance(3_000f);
    sent.setAppropriateGearDistance(6_000f);
    sent.setConstantSpeedDistance(2_400f);
    sent.setExcessiveBrakingsCount(2);
    long tripId = driven.post(sent).getId();
    double[][] route = {{48.8566, 2.3522}, {48.8570, 2.3530}, {48.8580, 2.3545}, {48.8592, 2.3561}};
    driven.drive(start, route);
    ServiceLocator services = app.services;
    // The timeline's page load keeps the server's events: the screen is opened from there.
    get(services.getEventDataSource().getEventPage(null, driven.car.getId(), ""));

    TripDetailsPresenter presenter = new TripDetailsPresenter(services.getTripDetailBuilder(),
        services.getLocationTimeSeriesRepository(), tripId, true, services.getLegacyUserRepository(),
        services.getServerApi(), new TripStatisticsBuilder(services.getGameManager().getFeatureDetailsProvider()));
    presenter.start();
    for (int i = 0; i < 1000 && !(presenter.getStatsSubject().hasValue()
        && presenter.getLocationsStateSubject().getValue() != LocationState.LOCATIONS_LOADING); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }

    assertFalse(presenter.getLoadingSubject().getValue());
    TripDetail trip = presenter.getTripSubject().getValue();
    assertEquals(tripId, trip.getId());
    assertTrue(trip.isSynced());
    assertEquals(0.87f, trip.getAverageEfficiency(), 1e-6f);
    assertEquals(12_000f, trip.getTotalDistance(), 0f);
    assertEquals(6_000f, trip.getAppropriateGearDistance(), 0f);
    assertEquals(2, trip.getExcessiveBrakingCount());
    assertEquals(start, trip.getStartDate());
    // The route: the dongle's points within the trip, in order.
    assertEquals(LocationState.LOCATIONS_LOADED, presenter.getLocationsStateSubject().getValue());
    LocationsList locations = presenter.getLocationsSubject().getValue();
    assertEquals(route.length, locations.size());
    assertEquals(48.8566, locations.getLatitude(0), 1e-9);
    assertEquals(2.3561, locations.getLongitude(3), 1e-9);
    // The post-trip check-up: hard braking gives one recommendation and costs a quarter of the capital.
    PostTripCheckUp checkUp = presenter.getStatsSubject().getValue();
    assertEquals(1, checkUp.getRecommendations().size());
    assertEquals(RecommendationType.AVOID_SPORTY_DRIVING, checkUp.getRecommendations().get(0).getType());
    assertEquals(0.75, checkUp.getSafetyCapital(), 1e-9);
    assertEquals(11, presenter.getTimelineSubject().getValue().size());
    presenter.dispose();
  }
}
