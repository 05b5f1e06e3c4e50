/*
 * Opens CheckUpActivity against the backend from AppOnBackend after posting one trip for the car
 * that CarWithTrips sets up, then walks its pager. The trip carries three excessive accelerations,
 * and the first page shows the sporty-driving recommendation. Pressing next moves to the second
 * page, where the next button goes and the live-coach and navigation exits appear. Each test gets
 * its own AppOnBackend, stopped in the @After method.
 */
package io.cytenix.akolyt.trip.checkup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.CarOnBackend;
import io.cytenix.akolyt.trip.CarWithTrips;
import io.cytenix.dto.EventDTO;
import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The pre-trip check-up opened as the home screen's check-up card opens it, for the current
 * car of the backend stand-in: the stand-in's recommendation card, then the step with the exits.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpActivityTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private AppOnBackend app;

  @Before
  public void start() {
    // A new backend per test, paired with stop so none outlives its test.
    app = new AppOnBackend(context);
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void theCarsLastTripGivesTheRecommendationCardsThenTheExits() {
    CarWithTrips driven = new CarWithTrips(app);
    Calendar morning = Calendar.getInstance();
    morning.set(2020, Calendar.SEPTEMBER, 14, 10, 0, 0);
    // 20 * 60_000L is twenty minutes in milliseconds. The trip's excessive-acceleration count is
    // then set to 3 before it is posted.
    EventDTO sporty = driven.trip(morning.getTime(), 20 * 60_000L, 12_000f, 0.6f);
    sporty.setExcessiveAccelerationsCount(3);
    driven.post(sporty);

    ActivityController<CheckUpActivity> controller =
        Robolectric.buildActivity(CheckUpActivity.class, new Intent(context, CheckUpActivity.class)).setup();
    // Left during its two-second wait and come back to, the screen loads again.
    controller.pause().stop().restart().resume();
    // The activity after its pause, stop, restart and resume.
    CheckUpActivity screen = controller.get();
    View next = screen.findViewById(R.id.next_recommendation);
    // runUntil keeps running the app until the pager is shown, which marks the end of the load.
    CarOnBackend.runUntil(() -> screen.findViewById(R.id.pager).getVisibility() == View.VISIBLE);

    assertEquals(context.getString(R.string.check_up_toolbar_check_up), screen.getSupportActionBar().getTitle());
    ViewPager pager = screen.findViewById(R.id.pager);
    // Two pages: the recommendation card and the step with the exits.
    assertEquals(2, pager.getAdapter().getCount());
    assertEquals(context.getString(R.string.avoid_sporty_driving_recommendation),
        ((TextView) pager.getChildAt(0).findViewById(R.id.recommendation)).getText().toString());
    assertEquals(View.VISIBLE, next.getVisibility());
    // On the first page the exits are still hidden.
    assertEquals(View.GONE, screen.findViewById(R.id.open_live_coach).getVisibility());

    next.performClick();
    // The next button hides on the last page, so this waits for the pager to finish moving.
    CarOnBackend.runUntil(() -> next.getVisibility() == View.GONE);
    assertEquals(1, pager.getCurrentItem());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.open_live_coach).getVisibility());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.open_navigation_app).getVisibility());
  }
}
