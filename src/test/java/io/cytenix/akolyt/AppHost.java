package io.cytenix.akolyt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What Android does for the app and Robolectric leaves to its host: each service the app starts is
 * created and started (once; a second start only delivers its intent), and a running service that
 * hands out a binder is bound by the app's later bindService calls. Robolectric answers a bind made
 * before that with a null binder, where Android would wait for the service: run the services the
 * previous screen started before launching the next, and start ahead a service that an activity both
 * starts and binds as it opens (as when the app ran before). A service that stops itself on its start is
 * destroyed, and so is every running service at the end of a test ({@link #stopAll}): each runs once in
 * the app's process, whichever host started it.
 */
public final class AppHost {
  private final Application application;
  private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

  public AppHost(Application application) {
    this.application = application;
    // the app's sounds play as a second of silence
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
  }

  /** Runs the services started since the last call, then the main looper (pending connections). */
  public AppHost runServices() {
    ShadowApplication shadow = shadowOf(application);
    for (Intent intent; (intent = shadow.getNextStartedService()) != null; ) {
      String name = intent.getComponent().getClassName();
      ServiceController<? extends Service> service = running.get(name);
      if (service == null) {
        try {
          service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
        } catch (ClassNotFoundException e) {
          throw new IllegalStateException(e);
        }
        running.put(name, service);
        IBinder binder = service.get().onBind(intent);
        if (binder != null) {
          shadow.setComponentNameAndServiceForBindServiceForIntent(
              new Intent().setComponent(intent.getComponent()), intent.getComponent(), binder);
        }
      }
      service.withIntent(intent).startCommand(0, 1);
      if (shadowOf(service.get()).isStoppedBySelf()) {
        // a service that stopped itself at once is destroyed, as Android does
        service.destroy();
        running.remove(name);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    return this;
  }

  /** Starts a service as the app does, and runs it. */
  public AppHost start(Class<? extends Service> type) {
    application.startService(new Intent(application, type));
    return runServices();
  }

  /** Destroys the services still running, as at the end of a test, so none acts on in the next. */
  public static void stopAll() {
    for (ServiceController<? extends Service> service : running.values()) {
      service.destroy();
    }
    running.clear();
  }

  /** The running instance of a service the app started, or null. */
  public <T extends Service> T service(Class<T> type) {
    ServiceController<? extends Service> service = running.get(type.getName());
    return service == null ? null : type.cast(service.get());
  }

  /** Runs the main looper, its clock and the app's own threads until the condition holds (10 s at most). */
  public static void runUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
