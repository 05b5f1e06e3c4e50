package io.cytenix.akolyt.remote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import androidx.room.Room;
import io.cytenix.akolyt.config.BaseUrlProvider;
import io.cytenix.akolyt.config.OAuthTokenStore;
import io.cytenix.akolyt.device.DeviceMarshaller;
import io.cytenix.akolyt.device.DeviceRepository2;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.core.JsonConverter;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device.DeviceRepositoryImpl;
import io.cytenix.core.network.ApiService;
import io.cytenix.core.network.ResponseCallback;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.core.network.ServerEventBus;
import io.cytenix.core.network.ServerSuccessResponse;
import io.cytenix.core.network.model.OAuthToken;
import io.cytenix.core.persistence.room.ApplicationDatabase;
import io.cytenix.core.user.DefaultUserRepository;
import io.cytenix.core.user.UserFacade;
import io.cytenix.core.user.UserPreferencesStore;
import io.cytenix.core.user.UserRepositoryImpl;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The core data layer joined the way the app joins it (jobs.md 1.4): the base URL reaches the
 * client only through the "base_url" preference that BaseUrlProvider reads.
 */
public final class CoreWiring {
  public final SharedPreferences preferences;
  public final OAuthTokenStore tokens;
  public final ServerEventBus serverEvents = new ServerEventBus();
  public final ApiService api;
  public final UserFacade users;
  public final ApplicationDatabase database;
  public final DeviceRepository devices;

  public CoreWiring(Context context, String baseUrl) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    preferences.edit().putString("base_url", baseUrl).commit();
    JsonConverter json = new JsonConverter();
    tokens = new OAuthTokenStore(new SharedPreferencesStore(json, preferences));
    api = new ApiRepositoryFactory().createClient(serverEvents, json, tokens, new BaseUrlProvider(preferences));
    users = new DefaultUserRepository(new UserRepositoryImpl(api), new UserPreferencesStore(preferences));
    database = Room.databaseBuilder(context, ApplicationDatabase.class, "cytenix.db")
        .addMigrations(ApplicationDatabase.Companion.getMigration())
        .build();
    DeviceMarshaller marshaller = new DeviceMarshaller();
    devices = new DeviceRepositoryImpl(new DeviceRepository2(api, marshaller),
        new io.cytenix.akolyt.device.DeviceRepository(database.getDeviceDao(), marshaller));
  }

  /** Runs an Rx call off the main thread, as the app does, and waits for its value. */
  public static <T> T get(Single<T> single) {
    return single.subscribeOn(Schedulers.io()).blockingGet();
  }

  /** The error an Rx call ends with, or null. */
  public static Throwable failure(Single<?> single) {
    return single.subscribeOn(Schedulers.io()).ignoreElement().blockingGet();
  }

  /** LoginFragment's call: the password grant, answered on the main looper. */
  public Object login(String email, String password) {
    AtomicReference<Object> outcome = new AtomicReference<>();
    api.login(email, password, "android", "CLIENT_SECRET_PLACEHOLDER", "password", "global",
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
    tokens.save(((ServerSuccessResponse<OAuthToken>) outcome).getPayload());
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

  public void close() {
    database.close();
  }
}
