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
import io.cytenix.core.progress.LevelProgress;
import io.cytenix.core.user.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J40 from the main screen: the profile tab shows the signed-in user's nickname, level progress and
 * lifetime stats, and its edit entry opens EditProfileActivity.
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
    app.launch();
    User user = get(app.app.services.getUserDataSource().getUser());

    View tab = app.open(R.id.action_profile, ProfileFragment.class).getView();
    TextView nickname = tab.findViewById(R.id.user_nickname);
    runUntil(() -> nickname.getText().length() > 0);
    assertEquals(app.app.seed.userNickname, nickname.getText().toString());
    LevelProgress level = new LevelProgress(user);
    assertEquals(context.getString(R.string.profile_point_before_up, level.getPointsToNext(), level.getNextLevel()),
        ((TextView) tab.findViewById(R.id.user_points)).getText().toString());
    TextView distance = tab.findViewById(R.id.totalMilResult);
    runUntil(() -> distance.getText().length() > 0);
    // the seeded user has driven nothing yet
    assertEquals(new io.cytenix.akolyt.DistanceFormatter().formatDistance(0, io.cytenix.akolyt.DistanceUnit.METERS,
        io.cytenix.akolyt.OutputDistanceUnit.KILOMETERS, context.getResources()), distance.getText().toString());

    app.main.findViewById(R.id.action_edit_profile).performClick();
    assertEquals(EditProfileActivity.class.getName(), shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
  }
}
