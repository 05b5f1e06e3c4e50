package io.cytenix.akolyt.trip.checkup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.trip.CarWithTrips;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.recommendation.RecommendationType;
import io.cytenix.dto.EventDTO;
import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J30: the pre-trip check-up as CheckUpActivity joins it (its presenter on a CheckUpService over
 * ServiceLocator's recommendation source, its pager adapter) for the current car on the backend
 * stand-in. (The activity enters the build once car.MapIntents does.)
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpPresenterTest {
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
  public void theCarsLastTripGivesTheRecommendationCardsAndTheSafetyCapital() throws Exception {
    CarWithTrips driven = new CarWithTrips(app);
    Calendar morning = Calendar.getInstance();
    morning.set(2020, Calendar.SEPTEMBER, 14, 10, 0, 0);
    EventDTO sporty = driven.trip(morning.getTime(), 20 * 60_000L, 12_000f, 0.6f);
    sporty.setExcessiveAccelerationsCount(3);
    driven.post(sporty);

    CheckUpPresenter presenter = new CheckUpPresenter(new CheckUpService(app.services.getRecommendationDataSource()));
    presenter.start();
    assertEquals(CheckUpContract.CheckUpState.LOADING, presenter.getStateSubject().getValue());
    for (int i = 0; i < 1000 && presenter.getStateSubject().getValue() == CheckUpContract.CheckUpState.LOADING; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(CheckUpContract.CheckUpState.RECOMMENDATION_FETCHED, presenter.getStateSubject().getValue());
    PreTripCheckUp checkUp = presenter.getRecommendationSubject().getValue();
    assertEquals(RecommendationType.AVOID_SPORTY_DRIVING, checkUp.getRecommendations().get(0).getType());

    // One card for the recommendation, then the safety card: 0.75 fills two tanks and a half.
    CheckUpPagerAdapter pages = new CheckUpPagerAdapter();
    pages.setRecommendations(checkUp);
    FrameLayout pager = new FrameLayout(context);
    assertEquals(2, pages.getCount());
    View card = (View) pages.instantiateItem(pager, 0);
    assertEquals(context.getString(R.string.avoid_sporty_driving_recommendation),
        ((TextView) card.findViewById(R.id.recommendation)).getText().toString());
    View safety = (View) pages.instantiateItem(pager, 1);
    assertEquals(R.drawable.ic_safety_capital_full, tank(safety, R.id.safety_capital_tank_two));
    assertEquals(R.drawable.ic_safety_capital_half, tank(safety, R.id.safety_capital_tank_three));
    presenter.cancelLoading();
  }

  private static int tank(View card, int id) {
    return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
  }
}
