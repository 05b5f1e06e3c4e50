/*
 * Shows the dongle-state prompts as dialogs on a bare AppCompatActivity while DongleService runs
 * in the test host, and checks what each prompt's buttons cause. start() registers a new user who
 * agreed the second dongle's EULA, signs in, stores that dongle by serial number and MAC address,
 * installs a simulated dongle that starts unplugged and only then starts the service. The
 * service's state stream is read through latestState and awaited by waitFor, which advances the
 * main looper's clock between checks.
 */
package io.cytenix.akolyt.setup;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewAnimator;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppHost;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.view.dialog.IdentifyCarDialogFragment;
import io.cytenix.akolyt.view.dialog.PlugDongleDialogFragment;
import io.cytenix.core.device2.Outcome;
import io.cytenix.dto.EulaDTO;
import io.cytenix.stubs.backend.Seed;
import io.cytenix.stubs.dongle.DonglePeer;
import java.time.Duration;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The prompts MainActivity shows for the dongle's state, on a screen of the app, with the dongle
 * service running for a user whose dongle is stored: plug the dongle in, and identify the car.
 */
@RunWith(RobolectricTestRunner.class)
public class DonglePromptsTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private final AppHost host = new AppHost((Application) context);
  private AppOnBackend app;
  private Seed seed;
  private DonglePeer dongle;
  private AppCompatActivity screen;

  @Before
  public void start() {
    app = new AppOnBackend(context);
    seed = app.seed;
    EulaDTO fleet = new EulaDTO();
    fleet.setId(seed.otherEulaId);
    get(app.services.getUserDataSource().register("prompted@example.com", "new-pass-1", "New", "Driver", "prom",
        Collections.singletonList(fleet)));
    app.signIn("prompted@example.com", "new-pass-1");
    get(app.services.getDeviceDataSource().getDeviceBySerialNumber(seed.otherSerialNumber));
    get(app.services.getDeviceDataSource().getDeviceByMacAddress(seed.otherMacAddress));
    // Unplugged at first, so the service's first status is partial and not completed.
    dongle = new DonglePeer(seed.otherSerialNumber, seed.otherMacAddress, seed.otherToken).setPlugged(false);
    dongle.install(context);
    host.start(DongleService.class);
    screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  }

  @After
  public void stop() {
    app.stop();
  }

  /**
   * idleFor runs the main looper and advances its clock by the given time, so posts delayed within
   * that time run too.
   */
  private static void run(Duration time) {
    shadowOf(Looper.getMainLooper()).idleFor(time);
  }

  @Test
  public void nextOfThePlugPromptAsksTheDongleAgain() {
    // An unplugged dongle shows as a Partial outcome that is not completed.
    waitFor(() -> latestState() instanceof Outcome.Partial); // the dongle's status: unplugged
    assertTrue(!((Outcome.Partial) latestState()).isCompleted());

    PlugDongleDialogFragment prompt = new PlugDongleDialogFragment();
    prompt.show(screen.getSupportFragmentManager(), "dialog");
    // Lets the dialog's show transaction run so its view exists.
    run(Duration.ofMillis(100));
    // The dongle is plugged before Next, so the fresh status the prompt asks for is expected to
    // come back completed.
    dongle.setPlugged(true);
    prompt.getDialog().findViewById(R.id.next_button).performClick();
    waitFor(() -> ((Outcome.Partial) latestState()).isCompleted());
  }

  private static void waitFor(java.util.function.BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    // The deadline is asserted inside the loop, so a timeout fails at once with the message. Each
    // round moves the looper 100 ms ahead and sleeps 10 ms of real time for the service's threads.
    while (!condition.getAsBoolean()) {
      assertTrue("not reached within 10 s", System.currentTimeMillis() < end);
      run(Duration.ofMillis(100));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        // An interrupted sleep fails the test instead of being swallowed.
        throw new AssertionError(e);
      }
    }
  }

  private Outcome latestState() {
    // blockingFirst takes the first value the state stream gives a new subscriber, which the loops
    // treat as the current state.
    return host.service(DongleService.class).getDongleCallbacks().observeState().blockingFirst();
  }

  @Test
  public void theIdentifyCarPromptOpensSetupAtTurningTheCarOn() {
    DialogFragment prompt = new IdentifyCarDialogFragment();
    prompt.show(screen.getSupportFragmentManager(), "dialog");
    run(Duration.ofMillis(100));
    TextView title = prompt.getDialog().findViewById(R.id.manyUsageOftheSameId_txt_title);
    // The first Next keeps the dialog open and swaps its title to the start-the-car page, checked
    // on the next line.
    prompt.getDialog().findViewById(R.id.next_button).performClick();
    assertEquals(context.getString(R.string.start_car_confirm_dialog_title), title.getText().toString());
    // The second Next starts SetupActivity, and Robolectric records the intent instead of
    // launching it.
    prompt.getDialog().findViewById(R.id.next_button).performClick();
    run(Duration.ofMillis(100));

    Intent opened = shadowOf(screen).getNextStartedActivity();
    // The intent carries the step the wizard should open at.
    assertEquals(SetupContract.StepType.TURN_ON, opened.getSerializableExtra("move_to_step_key"));
    // Launching the recorded intent by hand checks that SetupActivity opens at that step.
    SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, opened).setup().get();
    run(Duration.ofMillis(100));
    // The title is the first child of the first child of the wizard animator's current page.
    TextView shown = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup)
        ((ViewAnimator) setup.findViewById(R.id.setup_view_animator)).getCurrentView()).getChildAt(0)).getChildAt(0);
    assertEquals(context.getString(R.string.start_car_confirm_dialog_title), shown.getText().toString());
  }
}
