/*
 * Checks through the main screen that the profile tab shows stats the server holds after sign-in.
 * The test creates two trips on the server for a user the app has already cached. It then launches
 * the main activity, opens the profile tab and compares each text field with a value computed from
 * the same inputs. It ends by clicking the edit entry and reading the intent Robolectric recorded.
 */
package io.cytenix.akolyt.profile;

import static io.cytenix.akolyt.AppOnBackend.get;
import static io.cytenix.akolyt.car.CarOnBackend.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.MainOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.m.UiHelper;
import io.cytenix.core.progress.LevelProgress;
import io.cytenix.core.user.User;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the main screen: the profile tab shows the signed-in user's nickname, level progress and
 * lifetime stats as the server now has them (not as cached at sign-in), and its edit entry opens
 * EditProfileActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private MainOnBackend app;

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void theProfileTabShowsTheUserAndItsEditEntryOpensEditProfile() {
    app = new MainOnBackend(context);
    // Fetched before the trips exist, so this user carries the sign-in state; the expected level
    // line below is computed from it.
    User user = get(app.app.services.getUserDataSource().getUser());
    // two trips that the server adds to the user after the user was cached at sign-in
    trip(40000, 3_000_000, 0.70f);
    trip(25000, 1_500_000, 0.62f);
    app.launch();

    View tab = app.open(R.id.action_profile, ProfileFragment.class).getView();
    TextView nickname = tab.findViewById(R.id.user_nickname);
    // The tab fills its fields asynchronously, so the assertions first wait for the nickname to
    // appear.
    runUntil(() -> nickname.getText().length() > 0);
    assertEquals(app.app.seed.userNickname, nickname.getText().toString());
    LevelProgress level = new LevelProgress(user);
    assertEquals(context.getString(R.string.profile_point_before_up, level.getPointsToNext(), level.getNextLevel()),
        ((TextView) tab.findViewById(R.id.user_points)).getText().toString());
    TextView distance = tab.findViewById(R.id.totalMilResult);
    // 40000 + 25000 = 65000 m, formatted in kilometres by the app's own formatter, so the expected
    // text follows the current resources.
    String driven = new io.cytenix.akolyt.DistanceFormatter().formatDistance(65000, io.cytenix.akolyt.DistanceUnit.METERS,
        io.cytenix.akolyt.OutputDistanceUnit.KILOMETERS, context.getResources());
    // Waits for the summed distance rather than for any text, since a value from before the trips
    // could be shown first.
    runUntil(() -> driven.contentEquals(distance.getText()));
    // Once the distance matches, the other stats are read without waiting; efficiency is the
    // distance-weighted mean, 28 + 15.5 = 43.5 over 65 giving 0.669, shown as 67.
    assertEquals(driven, distance.getText().toString());
    // (0.70 x 40 km + 0.62 x 25 km) / 65 km
    assertEquals("67", ((TextView) tab.findViewById(R.id.efficiencyResult)).getText().toString());
    // 3_000_000 + 1_500_000 = 4_500_000, the two trips' durations summed and passed to the app's
    // formatter.
    assertEquals(UiHelper.formatDuration(4_500_000),
        ((TextView) tab.findViewById(R.id.totalDrivingTimeResult)).getText().toString());

    // The edit action sits on the main activity, not inside the tab's view.
    app.main.findViewById(R.id.action_edit_profile).performClick();
    // Robolectric records started intents instead of launching them, so the next one names the
    // activity the click asked for.
    assertEquals(EditProfileActivity.class.getName(), shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * Creates a TRIP event straight through the server API and blocks until the call returns; no car
   * is set on it.
   */
  private void trip(double distance, long duration, float efficiency) {
    EventDTO trip = new EventDTO();
    trip.setType(EventTypeDTO.TRIP);
    trip.setDistance(distance);
    trip.setDuration(duration);
    trip.setAverageEfficiency(efficiency);
    get(app.app.services.getServerApi().createEvent(trip));
  }
}
