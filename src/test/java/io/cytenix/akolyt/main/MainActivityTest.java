/*
 * Starts MainActivity from the package's launch intent or from a deep link and follows where it
 * leads. Signed-in tests go through signInWithACar, which pairs a car through CarOnBackend and
 * fills in its details on the server and locally, and then through launch, which installs a
 * DonglePeer, starts DongleService and builds the activity. The controller is kept so stop can run
 * the activity's lifecycle to the end before stopping the app. The current tab is whatever
 * fragment sits in R.id.container; changes that depend on background work are awaited with
 * runUntil, and home cards are found by their HomeItem type in the adapter, not by a fixed
 * position.
 */
package io.cytenix.akolyt.main;

import static io.cytenix.akolyt.AppOnBackend.get;
import static io.cytenix.akolyt.car.CarOnBackend.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.navigation.NavigationView;
import io.cytenix.akolyt.AppHost;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.CarFragment;
import io.cytenix.akolyt.car.CarOnBackend;
import io.cytenix.akolyt.profile.EditProfileActivity;
import io.cytenix.akolyt.trip.checkup.CheckUpActivity;
import io.cytenix.akolyt.carousel.CarouselActivity;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.home.HomeAdapter;
import io.cytenix.akolyt.home.HomeCheckUpItem;
import io.cytenix.akolyt.home.HomeFragment;
import io.cytenix.akolyt.home.HomeItem;
import io.cytenix.akolyt.home.LocationDisabledCarItem;
import io.cytenix.akolyt.home.MaintenanceItem;
import io.cytenix.akolyt.home.NoLastTripItem;
import io.cytenix.akolyt.home.NotSetUpMaintenanceItem;
import io.cytenix.akolyt.home.ProfileItem;
import io.cytenix.akolyt.livecoach.LiveCoachFragment;
import io.cytenix.akolyt.login.LoginActivity;
import io.cytenix.akolyt.messaging.NotificationType;
import io.cytenix.akolyt.preferences.PreferenceActivity;
import io.cytenix.akolyt.profile.ProfileFragment;
import io.cytenix.akolyt.support.SupportActivity;
import io.cytenix.akolyt.timeline.TimelineFragment;
import io.cytenix.core.car.CarMapper;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import io.cytenix.dto.GearboxTypeDTO;
import io.cytenix.dto.OperationTypeDTO;
import io.cytenix.dto.UserDTO;
import io.cytenix.stubs.dongle.DonglePeer;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The launcher as the app starts it: the welcome screen, the main screen's tabs and drawer, the maintenance link. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  /**
   * The intent the package manager returns for this package, as a home screen would start it.
   */
  private final Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
  private AppOnBackend app;
  /**
   * Set only by launch; the welcome screen test never sets it, which is why stop checks for null.
   */
  private ActivityController<MainActivity> controller;

  @After
  public void stop() {
    if (controller != null) {
      // Pause, stop and destroy run in lifecycle order, before the app itself is stopped.
      controller.pause().stop().destroy();
    }
    app.stop();
  }

  @Test
  public void withoutAStoredTokenTheLauncherOpensTheWelcomeScreenWhoseButtonsOpenSignInAndSignUp() {
    app = new AppOnBackend(context);

    MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

    // With no stored token, MainActivity finishes at once and hands over to CarouselActivity.
    assertTrue(main.isFinishing());
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(CarouselActivity.class.getName(), next.getComponent().getClassName());
    CarouselActivity welcome = Robolectric.buildActivity(CarouselActivity.class, next).setup().get();
    welcome.findViewById(R.id.sign_in).performClick();
    Intent signIn = shadowOf(welcome).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
    // The default of true makes a missing extra fail; the sign-up check below uses the opposite
    // default for the same reason.
    assertFalse(signIn.getBooleanExtra("show_sign_up", true));
    welcome.findViewById(R.id.sign_up).performClick();
    assertTrue(shadowOf(welcome).getNextStartedActivity().getBooleanExtra("show_sign_up", false));
  }

  @Test
  public void theMainScreenShowsEachTabItsDrawerEntriesAndTheDongleConnecting() {
    MainActivity main = signedInMain(launcher);
    View connection = main.findViewById(R.id.connection_state);

    assertTrue(tab(main) instanceof HomeFragment);
    // Parallel arrays: clicking items[i] must show tabs[i], and the loop ends back on the home
    // tab.
    int[] items = {R.id.action_car, R.id.action_livecoach, R.id.action_timeline, R.id.action_profile, R.id.action_home};
    Class<?>[] tabs = {CarFragment.class, LiveCoachFragment.class, TimelineFragment.class, ProfileFragment.class, HomeFragment.class};
    for (int i = 0; i < items.length; i++) {
      Class<?> shown = tabs[i];
      main.findViewById(items[i]).performClick();
      runUntil(() -> shown.isInstance(tab(main)));
      assertTrue(String.valueOf(tab(main)), shown.isInstance(tab(main)));
    }
    // each tab logs its screen view, the coach tab too
    assertTrue(ShadowLog.getLogsForTag("Intercom").stream().anyMatch(log -> log.msg.contains("\"Live Coach Screen View\"")));

    NavigationView drawer = main.findViewById(R.id.navigation_view);
    // performIdentifierAction runs each drawer item's handler as a tap would, without opening the
    // drawer.
    drawer.getMenu().performIdentifierAction(R.id.help, 0);
    assertEquals(SupportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    drawer.getMenu().performIdentifierAction(R.id.drawer_settings, 0);
    assertEquals(PreferenceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    drawer.getMenu().performIdentifierAction(R.id.news, 0);
    // The news entry starts no activity, so its effect is checked in the captured log.
    assertTrue(ShadowLog.getLogsForTag("Intercom").stream().anyMatch(log -> log.msg.contains("conversations list")));

    // the seeded car has no assistance number yet: once connected, that is what the bar asks for
    runUntil(() -> main.getString(R.string.connection_not_configured).contentEquals(((android.widget.TextView) connection).getText()));
    // The bar must stay visible while it asks for the setting.
    assertEquals(View.VISIBLE, connection.getVisibility());
  }

  @Test
  public void theMaintenanceLinkAndTheMaintenanceNotificationOpenTheCarTab() {
    MainActivity main = signedInMain(new Intent(Intent.ACTION_VIEW, Uri.parse("cytenix://car.maintenance")));
    assertTrue(tab(main) instanceof CarFragment);

    main.findViewById(R.id.action_home).performClick();
    runUntil(() -> tab(main) instanceof HomeFragment);
    app.services.getNotificationCenter().showMaintenanceNotification(context, NotificationType.MAINTENANCE_REQUIRED);
    NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification posted under id 3010 is read back, and the intent saved in its
    // PendingIntent is delivered through newIntent, as a tap would deliver it to the running
    // activity.
    Intent tapped = shadowOf(shadowOf(notifications).getNotification(3010).contentIntent).getSavedIntent();
    controller.newIntent(tapped);
    runUntil(() -> tab(main) instanceof CarFragment);
    assertTrue(tab(main) instanceof CarFragment);
  }

  @Test
  public void theHomeCardsOpenTheirScreensOrTabs() {
    MainActivity main = signedInMain(launcher);

    assertEquals(EditProfileActivity.class.getName(), clickCard(main, ProfileItem.class).getComponent().getClassName());
    assertEquals(CheckUpActivity.class.getName(), clickCard(main, HomeCheckUpItem.class).getComponent().getClassName());
    // This card switches tab instead of starting a screen, so the returned intent is ignored.
    clickCard(main, NoLastTripItem.class);
    runUntil(() -> tab(main) instanceof TimelineFragment);
    assertTrue(tab(main) instanceof TimelineFragment);
    // clickCard reads the cards of the current tab, so the home tab is shown again first.
    main.findViewById(R.id.action_home).performClick();
    runUntil(() -> tab(main) instanceof HomeFragment);
    // the seeded car's maintenance is not set up yet: the car tab is where it is
    clickCard(main, NotSetUpMaintenanceItem.class);
    runUntil(() -> tab(main) instanceof CarFragment);
    assertTrue(tab(main) instanceof CarFragment);
  }

  @Test
  public void withPrivateModeOnTheHomeShowsTheLocationDisabledCardWhichOpensSettings() {
    signInWithACar();
    // Only the location flag is set on the update; refreshUser then brings the local user in line
    // with the server before launch.
    UserDTO privateMode = new UserDTO();
    privateMode.setLocationDisplayed(false); // as Settings' private mode leaves it
    get(app.services.getServerApi().updateUser(privateMode));
    get(app.services.getUserDataSource().refreshUser());
    MainActivity main = launch(launcher);

    assertEquals(PreferenceActivity.class.getName(), clickCard(main, LocationDisabledCarItem.class).getComponent().getClassName());
  }

  @Test
  public void wornFrontBrakesAreTheHomeTabsMaintenanceCard() {
    signInWithACar();
    int carId = get(app.services.getCarDataSource().getLocalCar()).getCarId();
    CarDTO plan = new CarDTO();
    // The yearly mileage gives the maintenance estimate a rate to project from the brake change
    // dated below.
    plan.setAverageYearlyMileage(15_000_000f);
    get(app.services.getServerApi().updateCar(carId, plan));
    EventDTO brakes = new EventDTO();
    brakes.setType(EventTypeDTO.MAINTENANCE_OPERATION);
    brakes.setMaintenanceOperationType(OperationTypeDTO.FRONT_BRAKES_CHANGE);
    // 700 × 24 × 3 600 000 = 60 480 000 000 ms, far past the int range; the L suffix keeps the
    // product in long.
    brakes.setDate(new Date(System.currentTimeMillis() - 700 * 24 * 3_600_000L)); // 28,750 of 30,000 km ago
    get(app.services.getEventDataSource().createEvent(brakes));
    get(app.services.getCarDataSource().getCar());
    MainActivity main = launch(launcher);

    RecyclerView cards = tab(main).getView().findViewById(R.id.recycler);
    // The maintenance card appears only after background work, so its presence is awaited before
    // its type is checked.
    runUntil(() -> position(cards, MaintenanceItem.class) >= 0);
    HomeItem card = ((HomeAdapter) cards.getAdapter()).getItems().get(position(cards, MaintenanceItem.class));
    assertEquals(ServiceItem.FRONT_BRAKES, ((MaintenanceItem) card).getType());
  }

  /** Taps the home card of this kind once it is shown; the screen it opened, if any. */
  private static Intent clickCard(MainActivity main, Class<? extends HomeItem> card) {
    RecyclerView cards = tab(main).getView().findViewById(R.id.recycler);
    runUntil(() -> position(cards, card) >= 0);
    int at = position(cards, card);
    assertTrue(card.getSimpleName() + " in " + ((HomeAdapter) cards.getAdapter()).getItems(), at >= 0);
    // RecyclerView binds only rows near the viewport, so findViewHolderForAdapterPosition stays
    // null until the row is scrolled to and laid out.
    cards.scrollToPosition(at);
    runUntil(() -> cards.findViewHolderForAdapterPosition(at) != null);
    cards.findViewHolderForAdapterPosition(at).itemView.performClick();
    runUntil(() -> true);
    // Null when the card opened no activity.
    return shadowOf(main).getNextStartedActivity();
  }

  /**
   * Index of the first card of that type, subclasses included, or -1 if none is shown.
   */
  private static int position(RecyclerView cards, Class<? extends HomeItem> card) {
    List<HomeItem> items = ((HomeAdapter) cards.getAdapter()).getItems();
    for (int i = 0; i < items.size(); i++) {
      if (card.isInstance(items.get(i))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The seeded user with the seeded dongle and a paired car whose make, model and year were given
   * (as setup ends), the dongle stand-in in reach, and the dongle service running as the app left it.
   */
  private MainActivity signedInMain(Intent intent) {
    signInWithACar();
    return launch(intent);
  }

  /**
   * CarOnBackend signs in and pairs a car; its app becomes the field so stop can shut it down.
   */
  private void signInWithACar() {
    CarOnBackend paired = new CarOnBackend(context);
    app = paired.app;
    // The car is completed on the server, and the server's reply is saved locally through
    // CarMapper, so both copies agree.
    CarDTO car = get(app.services.getServerApi().getCar(paired.car.getCarId()));
    car.setMake("Renault");
    car.setModel("Clio");
    car.setYear(2018);
    car.setEngineType(EngineTypeDTO.GASOLINE);
    car.setGearboxType(GearboxTypeDTO.MANUAL);
    car = get(app.services.getServerApi().updateCar(car.getId(), car));
    get(app.services.getCarDataSource().saveCar(new CarMapper().fromDto(car)));
  }

  private MainActivity launch(Intent intent) {
    // The peer is installed with the seeded serial, MAC address and token before DongleService
    // starts, so the service can find it.
    new DonglePeer(app.seed.serialNumber, app.seed.macAddress, app.seed.token).install(context);
    new AppHost((Application) context).start(DongleService.class);
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    MainActivity main = controller.get();
    // Waits for the first tab to be attached; not finishing shows the stored session was accepted
    // and did not send the user back to the welcome screen.
    runUntil(() -> tab(main) != null);
    assertFalse(main.isFinishing());
    return main;
  }

  private static Fragment tab(MainActivity main) {
    // Null until the first tab transaction has run.
    return main.getSupportFragmentManager().findFragmentById(R.id.container);
  }
}
