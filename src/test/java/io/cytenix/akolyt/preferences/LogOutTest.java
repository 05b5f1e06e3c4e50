/*
 * Checks the settings screen's log-out for a signed-in car on the backend with the dongle service
 * running. The test opens PreferenceActivity, calls the log-out preference's click listener and
 * confirms the dialog. It then waits for the next started activity, which must be
 * CarouselActivity. Afterwards the settings must be finishing, the stored OAuth token gone, and
 * the device and local car reads expected to end in failure. The finally block stops the backend
 * even when an assertion fails.
 */
package io.cytenix.akolyt.preferences;

import static io.cytenix.akolyt.AppOnBackend.failure;
import static io.cytenix.akolyt.car.CarOnBackend.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppHost;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.car.CarOnBackend;
import io.cytenix.akolyt.carousel.CarouselActivity;
import io.cytenix.akolyt.dongle.DongleService;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings' log-out, confirmed, ends the session and goes back to the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {
  private final Context context = ApplicationProvider.getApplicationContext();

  @Test
  public void loggingOutClearsTheSessionAndOpensTheWelcomeScreen() {
    CarOnBackend signedIn = new CarOnBackend(context);
    try {
      // the dongle service runs, as MainActivity left it; the settings bind it
      new AppHost((Application) context).start(DongleService.class);
      PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class,
          PreferenceActivity.createIntent(context)).setup().get();
      // Looked up by tag in the framework fragment manager, matching the android.preference
      // classes the settings use.
      SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentByTag(SettingsFragment.TAG);
      Preference logOut = fragment.findPreference(context.getString(R.string.pref_key_log_out));

      // The listener is called directly rather than through a simulated row tap.
      logOut.getOnPreferenceClickListener().onPreferenceClick(logOut);
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

      AtomicReference<Intent> next = new AtomicReference<>();
      // getNextStartedActivity consumes the intent it returns, so the first non-null one is kept
      // in the reference and later polls cannot replace it with null.
      runUntil(() -> next.updateAndGet(found -> found != null ? found : shadowOf(settings).getNextStartedActivity()) != null);
      assertEquals(CarouselActivity.class.getName(), next.get().getComponent().getClassName());
      assertTrue(settings.isFinishing());
      ServiceLocator services = ServiceLocator.INSTANCE;
      assertNull(services.getOauthTokenDataSource().load());
      // After log-out, reading the stored device and the local car is expected to fail, so a
      // failure value must be present.
      assertNotNull(failure(services.getDeviceDataSource().getDevice()));
      assertNotNull(failure(services.getCarDataSource().getLocalCar()));
    } finally {
      signedIn.stop();
    }
  }
}
