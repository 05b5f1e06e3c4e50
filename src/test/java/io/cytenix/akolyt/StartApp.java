package io.cytenix.akolyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.stubs.backend.Seed;
import io.cytenix.stubs.dongle.DonglePeer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import io.cytenix.akolyt.setup.SetupActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host: the backend stand-in on free local ports with the app's
 * base_url and grpc_url pointed at it, the dongle stand-in installed, then the manifest's launcher.
 * Prints each screen's visible views and writes a PNG of it. Given -Dstart.mail and
 * -Dstart.password (the seeded user: driver@example.com / driver-pass) it signs in from the
 * welcome screen and follows the app to the screen it opens next. Not a *Test class: plain
 * `mvn test` skips it; `mvn -q test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  private final Context context = ApplicationProvider.getApplicationContext();
  private Activity current;
  private final AppHost host = new AppHost((android.app.Application) context);
  private final File shots = new File(System.getProperty("screenshot.dir", "target/screenshots"));

  @Test
  public void start() throws Exception {
    AppOnBackend app = new AppOnBackend(context);
    Seed seed = app.seed;
    // a dongle set up for the first time: it knows no car yet
    new DonglePeer(seed.serialNumber, seed.macAddress, seed.token).setCarKnown(false).install(context);
    try {
      Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      Activity screen = follow(launcher);
      String mail = System.getProperty("start.mail");
      if (mail != null && screen.findViewById(R.id.sign_in) != null) {
        System.out.println("-- signing in as " + mail);
        screen.findViewById(R.id.sign_in).performClick();
        Activity login = follow(shadowOf(screen).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.user_email_field)).setText(mail);
        ((EditText) login.findViewById(R.id.user_password_field)).setText(System.getProperty("start.password", ""));
        login.findViewById(R.id.sign_in_button).performClick();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20_000; next == null && System.currentTimeMillis() < end; ) {
          shadowOf(Looper.getMainLooper()).idle();
          next = shadowOf(login).getNextStartedActivity();
          Thread.sleep(10);
        }
        if (next == null) {
          show(login);
        } else if (follow(next) instanceof SetupActivity) {
          throughSetup(seed);
        }
      }
    } finally {
      app.stop();
    }
  }

  /**
   * A fresh install knows no dongle, so the app sends the signed-in user into setup: this goes
   * through it as the user would with the seeded dongle (its serial number, the search, the car
   * turned on, the car's details and mileage), printing each step, to the main screen.
   */
  private void throughSetup(Seed seed) throws Exception {
    shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
        .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    SetupActivity setup = (SetupActivity) current;
    for (int steps = 0; steps < 20; steps++) {
      View step = ((android.widget.ViewAnimator) setup.findViewById(R.id.setup_view_animator)).getCurrentView();
      String title = firstText(step);
      System.out.println("-- setup step: " + title);
      if (title.equals(setup.getString(R.string.setup_serial_number_title))) {
        int[] fields = {R.id.edit_sn1, R.id.edit_sn2, R.id.edit_sn3, R.id.edit_sn4, R.id.edit_sn5, R.id.edit_sn6};
        for (int i = 0; i < fields.length; i++) {
          ((EditText) step.findViewById(fields[i])).setText(seed.serialNumber.substring(i, i + 1));
        }
      } else if (title.equals(setup.getString(R.string.setup_car_information_title))) {
        select(step, R.id.make_spinner, "Renault");
        select(step, R.id.model_spinner, "Clio");
        select(step, R.id.year_spinner, "2015");
        select(step, R.id.engine_type_spinner, setup.getString(R.string.setup_edit_car_fuel_diesel));
        step.findViewById(R.id.radio_gearbox_type_manual).performClick();
      } else if (title.equals(setup.getString(R.string.setup_mileage_title))) {
        runFor(500); // the car's mileage shown
        ((EditText) step.findViewById(R.id.mileage_value)).setText("42");
        step.findViewById(R.id.radio_fuel_tank_half).performClick();
      } else if (step.findViewById(R.id.setup_action_button) == null) {
        show(setup);
        return;
      } else if (title.equals(setup.getString(R.string.setup_connection_title))) {
        runFor(500);
        continue;
      }
      step.findViewById(R.id.setup_action_button).performClick();
      runFor(300);
      androidx.fragment.app.Fragment search = setup.getSupportFragmentManager()
          .findFragmentByTag(io.cytenix.akolyt.dongle.SearchDevicesFragment.FRAGMENT_TAG);
      if (search != null && search.isAdded()) {
        androidx.recyclerview.widget.RecyclerView found =
            ((androidx.fragment.app.DialogFragment) search).getDialog().findViewById(R.id.recyclerView);
        for (long end = System.currentTimeMillis() + 10_000;
            found.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end; ) {
          runFor(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // the scan's end
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        System.out.println("-- dongle found: " + firstText(found.getChildAt(0)));
        found.getChildAt(0).findViewById(R.id.connectBtn).performClick();
        runFor(2000);
      }
      Intent next = shadowOf(setup).getNextStartedActivity();
      if (next != null) {
        follow(next);
        runFor(3000);
        System.out.println("-- once the dongle service has connected to the dongle:");
        show(current);
        return;
      }
    }
    show(setup);
  }

  /** Picks an item of a spinner once its list holds it. */
  private static void select(View step, int spinnerId, String item) throws Exception {
    android.widget.Spinner spinner = step.findViewById(spinnerId);
    for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
      for (int i = 1; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
        if (item.equals(spinner.getAdapter().getItem(i))) {
          spinner.setSelection(i);
          runFor(300); // the lists this choice reloads
          return;
        }
      }
      runFor(100);
    }
  }

  /** Runs the main looper and its clock for a while of real time, as the stand-ins answer. */
  private static void runFor(long millis) throws Exception {
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      Thread.sleep(10);
    }
  }

  private static String firstText(View view) {
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString();
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        String text = firstText(((ViewGroup) view).getChildAt(i));
        if (text != null) {
          return text;
        }
      }
    }
    return null;
  }

  /** Launches the activity the intent names (as Android would) and shows it, or the one it hands on to. */
  private Activity follow(Intent intent) throws Exception {
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    host.runServices();
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    host.runServices();
    Intent handedOn = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
    if (handedOn != null) {
      System.out.println("-- " + type.getSimpleName() + " hands on to " + handedOn.getComponent().getShortClassName());
      return follow(handedOn);
    }
    current = activity;
    show(activity);
    return activity;
  }

  private void show(Activity activity) throws Exception {
    shadowOf(Looper.getMainLooper()).idle();
    View root = activity.getWindow().getDecorView();
    StringBuilder screen = new StringBuilder();
    screen.append("== ").append(activity.getClass().getSimpleName())
        .append(" title=\"").append(activity.getTitle()).append("\" ")
        .append(root.getWidth()).append('x').append(root.getHeight()).append(" px\n");
    dump(root, screen, 0);
    System.out.print(screen);
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File(shots, activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
    png.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: " + png + " (" + png.length() + " bytes)");
  }

  private static void dump(View view, StringBuilder out, int depth) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    String text = null;
    if (view instanceof EditText) {
      CharSequence hint = ((EditText) view).getHint();
      text = "[input] text=\"" + ((EditText) view).getText() + "\"" + (hint != null ? " hint=\"" + hint + "\"" : "");
    } else if (view instanceof TextView) {
      text = "\"" + ((TextView) view).getText() + "\"";
    }
    if (text != null || view.getId() != View.NO_ID) {
      for (int i = 0; i < depth; i++) {
        out.append("  ");
      }
      out.append(view.getClass().getSimpleName());
      if (view.getId() != View.NO_ID) {
        try {
          out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        } catch (RuntimeException noName) {
          // an id without a name
        }
      }
      if (text != null) {
        out.append(' ').append(text);
      }
      out.append('\n');
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        dump(((ViewGroup) view).getChildAt(i), out, depth + 1);
      }
    }
  }
}
