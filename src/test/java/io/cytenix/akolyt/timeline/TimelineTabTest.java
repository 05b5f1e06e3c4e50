package io.cytenix.akolyt.timeline;

import static io.cytenix.akolyt.AppOnBackend.get;
import static io.cytenix.akolyt.car.CarOnBackend.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.MainOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.livecoach.LiveCoachFragment;
import io.cytenix.akolyt.timeline.model.ItemType;
import io.cytenix.akolyt.trip.details.TripDetailsActivity;
import io.cytenix.akolyt.trip2.UnsyncedTrip;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import io.cytenix.stubs.dongle.DonglePeer.TripPoint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the main screen: the timeline tab lists the car's server trips page after page, with the
 * trip just recorded from the dongle and not yet synced; a trip opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTabTest {
  private static final long HOUR = 3_600_000L;
  private final Context context = ApplicationProvider.getApplicationContext();
  private MainOnBackend app;

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void theTimelinePagesTheServerTripsWithTheUnsyncedOneAndATripOpensItsDetails() {
    app = new MainOnBackend(context);
    // 51 trips, one every 5 hours until yesterday: a page holds 50
    long first = System.currentTimeMillis() - 51 * 5 * HOUR - 24 * HOUR;
    for (int i = 0; i < 51; i++) {
      EventDTO trip = new EventDTO();
      trip.setType(EventTypeDTO.TRIP);
      trip.setDate(new Date(first + 5 * HOUR * i));
      trip.setDuration(HOUR);
      trip.setTotalDistance(20_000f);
      trip.setAverageEfficiency(0.8f);
      get(app.app.services.getServerApi().createEvent(trip));
    }
    // a short trip from the dongle, to a stop; it stays local, unsynced
    List<TripPoint> drive = new ArrayList<>(Collections.nCopies(5, new TripPoint(48.8566, 2.3522, 60, 2000)));
    drive.add(new TripPoint(48.8566, 2.3522, 0, 800));
    app.dongle.setTrip(drive);
    app.launch();
    runUntil(() -> app.tab() instanceof LiveCoachFragment);
    View standing = app.tab().getView().findViewById(R.id.live_coach_statistics);
    runUntil(() -> standing.getVisibility() == View.VISIBLE);
    // Local trips are listed once ended (a trip under way has no distance stored yet), as the
    // recorder's stop timeout ends them.
    app.app.services.getTripService().saveTrip();
    runUntil(() -> !get(app.app.services.getUnsyncedTripDataSource().getUnsyncedTrips()).isEmpty());
    List<UnsyncedTrip> recorded = get(app.app.services.getUnsyncedTripDataSource().getUnsyncedTrips());
    assertEquals(1, recorded.size());

    RecyclerView list = app.open(R.id.action_timeline, TimelineFragment.class).getView().findViewById(R.id.recyclerView);
    runUntil(() -> trips(list) > 50);
    assertEquals(51, trips(list)); // 50 from the server, the recorded one first
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    runUntil(() -> trips(list) == 52);
    assertEquals(52, trips(list));

    list.scrollToPosition(0);
    runUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
    list.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent details = shadowOf(app.main).getNextStartedActivity();
    assertEquals(TripDetailsActivity.class.getName(), details.getComponent().getClassName());
    assertEquals(recorded.get(0).getTripId(), details.getLongExtra("id", -1));
    assertFalse(details.getBooleanExtra("is_synced", true));
  }

  private static int trips(RecyclerView list) {
    int count = 0;
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      if (list.getAdapter().getItemViewType(i) == ItemType.TRIP.viewType) {
        count++;
      }
    }
    return count;
  }
}
