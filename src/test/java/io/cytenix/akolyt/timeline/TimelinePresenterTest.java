/*
 * Seeds 52 server trips for the signed-in driver's current car and builds a TimelinePresenter on
 * the ServiceLocator's sources, with io work and main-thread delivery. Every list the presenter
 * emits from observeItems is collected as one page. reload must produce the first page and each
 * reloadDefault the next one, until no page is left. Results are posted to the main looper, which
 * Robolectric runs only when it is idled, so the test polls and idles between steps. Pages are
 * then compared by trip id against the posting order.
 */
package io.cytenix.akolyt.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.timeline.model.DateItem;
import io.cytenix.akolyt.timeline.model.TimelineItem;
import io.cytenix.akolyt.timeline.model.TripItem;
import io.cytenix.akolyt.trip.CarWithTrips;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The timeline's presenter as TimelineFragment builds it (ServiceLocator's event, car and
 * unsynced trip sources, the event marshaller, io and main-thread schedulers), paging through the
 * current car's trips on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelinePresenterTest {
  private static final long HOUR = 3_600_000L;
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
  public void theFirstPageComesOnLoadThenEachNextPageOnLoadMoreUntilTheLast() throws Exception {
    CarWithTrips driven = new CarWithTrips(app);
    // 52 trips, one every 5 hours: a page holds 50, so the two oldest come on the second page.
    long first = 1_600_000_000_000L;
    List<Long> newestFirst = new ArrayList<>();
    for (int i = 0; i < 52; i++) {
      // Inserting each new id at index 0 leaves the list newest first: the trip posted at i = 0
      // ends at index 51 and the one at i = 51 at index 0. So page one should be indices 0 to 49
      // and page two the two oldest, 50 and 51.
      newestFirst.add(0, driven.post(driven.trip(new Date(first + 5 * HOUR * i), HOUR, 20_000f, 0.8f)).getId());
    }
    ServiceLocator services = app.services;
    TimelinePresenter presenter = new TimelinePresenter(services.getEventDataSource(), services.getCarDataSource(),
        services.getUnsyncedTripDataSource(), services.getEventMarshaller(), Schedulers.io(),
        AndroidSchedulers.mainThread());
    List<List<TimelineItem>> published = new ArrayList<>();
    // Subscribed before reload so that no emission is missed; published only grows, and awaitPages
    // reads its size.
    Disposable items = presenter.observeItems().subscribe(published::add);

    presenter.reload();
    awaitPages(published, 1);
    presenter.reloadDefault();
    awaitPages(published, 2);
    // The last page had no next offset: asking for more loads nothing.
    presenter.reloadDefault();
    // Nothing is expected to arrive, so no condition can be awaited: a fixed pause and an idle
    // give any late page time to land before the count of 2 is asserted.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(2, published.size());
    assertEquals(newestFirst.subList(0, 50), tripIds(published.get(0)));
    assertEquals(newestFirst.subList(50, 52), tripIds(published.get(1)));
    // Each day's trips follow that day's header.
    TimelineItem header = published.get(0).get(0);
    assertTrue(header instanceof DateItem);
    // Date.getDate is the day of the month, so the header and the newest trip must fall on the
    // same day.
    assertEquals(((TripItem) published.get(0).get(1)).getTrip().getStartDate().getDate(), header.getDate().getDate());
    assertTrue(((TripItem) published.get(0).get(1)).getTrip().isSynced());
    items.dispose();
    presenter.stop();
  }

  private static List<Long> tripIds(List<TimelineItem> page) {
    List<Long> ids = new ArrayList<>();
    for (TimelineItem item : page) {
      // DateItem headers are skipped, so the ids line up one for one with the newestFirst
      // sublists.
      if (item instanceof TripItem) {
        ids.add(((TripItem) item).getTrip().getId());
      }
    }
    return ids;
  }

  private static void awaitPages(List<?> published, int count) throws InterruptedException {
    // At most 1000 rounds of 10 ms, about 10 s. Each round idles the main looper so that posted
    // emissions run; a timeout shows up as a count mismatch in the assertion below.
    for (int i = 0; i < 1000 && published.size() < count; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(count, published.size());
  }
}
