/*
 * Posts one synced trip with known distances and a braking count, uploads a four-point route for
 * it, and loads the timeline page so the app holds the server's events. It then launches
 * TripDetailsActivity with the trip id and the synced flag. The test waits until the check-up list
 * holds its two cards and the map placeholder is gone. Then it checks the efficiency, the distance
 * texts, the safety tanks, the recommendation and the length of the other list.
 */
package io.cytenix.akolyt.trip.details;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.CarOnBackend;
import io.cytenix.akolyt.trip.CarWithTrips;
import io.cytenix.dto.EventDTO;
import java.util.Calendar;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TripDetailsActivity opened as the timeline opens it ("id" and "is_synced") for a synced trip
 * of the backend stand-in with the route the dongle uploaded: the server's scores, the route drawn
 * in place of the map's placeholder, and the post-trip check-up.
 */
@RunWith(RobolectricTestRunner.class)
public class TripDetailsActivityTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(context);
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void aSyncedTripShowsTheServersScoresRouteAndPostTripCheckUp() {
    CarWithTrips driven = new CarWithTrips(app);
    Calendar morning = Calendar.getInstance();
    morning.set(2020, Calendar.SEPTEMBER, 14, 10, 0, 0);
    Date start = morning.getTime();
    // 0.87 is the efficiency as a fraction; the screen shows it as 87.
    EventDTO sent = driven.trip(start, 20 * 60_000L, 12_000f, 0.87f);
    // Distances are in metres and shown in kilometres with one decimal: 3_000 becomes "3.0", 6_000
    // "6.0" and 2_400 "2.4".
    sent.setFreeRideDistance(3_000f);
    sent.setAppropriateGearDistance(6_000f);
    sent.setConstantSpeedDistance(2_400f);
    sent.setExcessiveBrakingsCount(2);
    // post returns the server's copy of the trip, whose id is the one the screen is opened with.
    long tripId = driven.post(sent).getId();
    // The route starts at the trip's start time: four latitude, longitude pairs.
    driven.drive(start, new double[][] {{48.8566, 2.3522}, {48.8570, 2.3530}, {48.8580, 2.3545}, {48.8592, 2.3561}});
    // The timeline's page load keeps the server's events: the screen is opened from there.
    get(app.services.getEventDataSource().getEventPage(null, driven.car.getId(), ""));

    TripDetailsActivity screen = CarOnBackend.launch(TripDetailsActivity.class,
        TripDetailsActivity.Companion.newIntent(context, tripId, true));
    RecyclerView checkUp = screen.findViewById(R.id.trip_check_up_list_view);
    View map = screen.findViewById(R.id.map_view_placeholder);
    // All three conditions together mark a finished load: the route has replaced the placeholder
    // and both check-up cards are laid out.
    CarOnBackend.runUntil(() -> checkUp.getVisibility() == View.VISIBLE && map.getVisibility() == View.GONE
        && checkUp.getChildCount() == 2);

    assertEquals(context.getString(R.string.trip_details_efficiency_value, 87), text(screen, R.id.trip_efficiency_value));
    assertEquals("3.0", text(screen, R.id.free_ride_distance));
    assertEquals("6.0", text(screen, R.id.gear_distance));
    assertEquals("2.4", text(screen, R.id.speed_pace_distance));
    assertEquals(View.GONE, map.getVisibility());
    // Hard braking: one recommendation, and a quarter of the safety capital gone (two full tanks).
    View safety = checkUp.getChildAt(0);
    // Tank three is one of the tanks that is now empty.
    assertEquals(R.drawable.ic_safety_capital_empty, tank(safety, R.id.safety_capital_tank_three));
    assertEquals(context.getString(R.string.avoid_sporty_driving_recommendation),
        ((TextView) checkUp.getChildAt(1).findViewById(R.id.recommendation)).getText().toString());
    // The list under R.id.recycler holds eleven items for this trip.
    assertEquals(11, ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount());
  }

  private static String text(TripDetailsActivity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  private static int tank(View card, int id) {
    // getCreatedFromResId gives the drawable resource the image was loaded from, so it can be
    // compared with an R.drawable id.
    return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
  }
}
