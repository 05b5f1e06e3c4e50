package io.cytenix.akolyt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import io.cytenix.core.network.ResponseCallback;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.core.network.ServerSuccessResponse;
import io.cytenix.core.network.model.OAuthToken;
import io.cytenix.stubs.backend.BackendServer;
import io.cytenix.stubs.backend.Seed;
import io.cytenix.stubs.dongle.DonglePeer;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app as its Application joins it (ServiceLocator, coreComponent), pointed at a fresh backend
 * stand-in on free local ports through its two settings, base_url and grpc_url, then reset as after
 * a logout; and LoginFragment's sign-in.
 */
public final class AppOnBackend {
  public final BackendServer backend = BackendServer.start(0, 0);
  public final Seed seed = backend.seed();
  public final ServiceLocator services = ServiceLocator.INSTANCE;

  public AppOnBackend(Context context) {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString("base_url", backend.baseUrl())
        .putString("grpc_url", "http://127.0.0.1:" + backend.grpcPort())
        .commit();
    CytenixApplication.get(context).reset();
  }

  /** LoginFragment's call: the password grant, answered on the main looper. */
  public Object login(String email, String password) {
    AtomicReference<Object> outcome = new AtomicReference<>();
    services.getServerApi().login(email, password, "android", "CLIENT_SECRET_PLACEHOLDER", "password", "global",
        new ResponseCallback<OAuthToken>() {
          @Override
          public void onSuccess(ServerSuccessResponse<OAuthToken> response) {
            outcome.set(response);
          }

          @Override
          public void onError(ServerErrorResponse errorResponse) {
            outcome.set(errorResponse);
          }
        });
    return await(outcome);
  }

  /** Signs in and stores the token, as LoginFragment does before it fetches the user. */
  public void signIn(String email, String password) {
    Object outcome = login(email, password);
    assertTrue(String.valueOf(outcome), outcome instanceof ServerSuccessResponse);
    services.getOauthTokenDataSource().save(((ServerSuccessResponse<OAuthToken>) outcome).getPayload());
  }

  /** Runs an Rx call off the main thread, as the app does, and waits for its value. */
  public static <T> T get(Single<T> single) {
    return single.subscribeOn(Schedulers.io()).blockingGet();
  }

  /** The error an Rx call ends with, or null. */
  public static Throwable failure(Single<?> single) {
    return single.subscribeOn(Schedulers.io()).ignoreElement().blockingGet();
  }

  /** Runs the main looper until a callback has set the reference. */
  public static <T> T await(AtomicReference<T> outcome) {
    long end = System.currentTimeMillis() + 10_000;
    while (outcome.get() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    assertTrue("no answer within 10 s", outcome.get() != null);
    return outcome.get();
  }

  /** Ends the test: the services the app started stop, the dongle stand-ins go out of reach, then the backend. */
  public void stop() {
    AppHost.stopAll();
    DonglePeer.closeAll();
    backend.stop();
    // Robolectric drops what is still queued on the main looper when the test ends; the event bus,
    // which lives on, would then wait for its main-thread delivery forever and hand no event posted
    // from another thread to the next test's screens
    shadowOf(Looper.getMainLooper()).idle();
  }
}
