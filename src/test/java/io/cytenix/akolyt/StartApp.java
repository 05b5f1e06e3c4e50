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
  private final AppHost host = new AppHost((android.app.Application) context);
  private final File shots = new File(System.getProperty("screenshot.dir", "target/screenshots"));

  @Test
  public void start() throws Exception {
    AppOnBackend app = new AppOnBackend(context);
    Seed seed = app.seed;
    new DonglePeer(seed.serialNumber, seed.macAddress, seed.token).install(context);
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
        } else {
          follow(next);
        }
      }
    } finally {
      app.stop();
    }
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
