package io.cytenix.akolyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import io.cytenix.akolyt.config.OAuthTokenStore;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.akolyt.trip.safety.TripRepository;
import io.cytenix.akolyt.trip2.EventRepository;
import io.cytenix.akolyt.trip2.LocalTripRepository;
import io.cytenix.core.car.CarMapper;
import io.cytenix.core.car.CarRepositoryImpl;
import io.cytenix.core.car.DeviceException;
import io.cytenix.core.device.DeviceRepositoryImpl;
import io.cytenix.core.network.ResponseCallback;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.core.network.ServerSuccessResponse;
import io.cytenix.core.network.model.OAuthToken;
import io.cytenix.core.telemetry.DeviceEventRepositoryDelegate;
import io.cytenix.core.user.DefaultUserRepository;
import io.cytenix.core.user.NoUserStoredException;
import io.cytenix.core.user.User;
import io.cytenix.dto.CarDTO;
import io.cytenix.stubs.backend.BackendServer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric builds the manifest's Application before each test, so the services exist without
 * any setup here.
 */
@RunWith(RobolectricTestRunner.class)
public class CytenixApplicationTest {

  @Test
  public void theManifestsApplicationStartsWithEveryServiceBuilt() {
    CytenixApplication application = CytenixApplication.get(ApplicationProvider.getApplicationContext());
    ServiceLocator services = ServiceLocator.INSTANCE;

    assertNotNull(application);
    // assertSame checks that both names hold the very same instance, not merely equal ones.
    assertSame(services, Dependencies.INSTANCE);
    // instanceof pins the implementation class where the test depends on it; the other services
    // only need to exist.
    assertTrue(services.getPreferencesRepository() instanceof SharedPreferencesStore);
    assertTrue(services.getOauthTokenDataSource() instanceof OAuthTokenStore);
    assertNotNull(services.getServerApi());
    assertTrue(services.getUserDataSource() instanceof DefaultUserRepository);
    assertTrue(services.getDeviceDataSource() instanceof DeviceRepositoryImpl);
    assertNotNull(services.getLegacyUserRepository());
    assertNotNull(services.getEventMarshaller());
    assertTrue(services.getEventDataSource() instanceof EventRepository);
    assertTrue(services.getUnsyncedTripDataSource() instanceof LocalTripRepository);
    assertNotNull(services.getLocationTimeSeriesRepository());
    assertNotNull(services.getGameManager());
    assertNotNull(services.getDiagnosticRepository());
    assertTrue(services.getCarDataSource() instanceof CarRepositoryImpl);
    assertNotNull(services.getTripService());
    assertTrue(services.getRecommendationDataSource() instanceof TripRepository);
    assertNotNull(services.getCarResolverService());
    assertNotNull(services.getCarLocationProvider());
    assertNotNull(services.getMobileDeviceRegister());
    assertNotNull(services.getUserService());
    assertTrue(application.getCoreComponent().getTelemetryLogger() instanceof DeviceEventRepositoryDelegate);
  }

  /** base_url alone points the services at a server: here the backend stand-in, after a reset. */
  @Test
  public void theBaseUrlPreferencePointsTheServicesAtTheBackend() throws Exception {
    BackendServer backend = BackendServer.start(0, 0);
    try {
      // commit writes the preference synchronously, so the reset on the next line already reads
      // the new base_url.
      PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
          .edit().putString("base_url", backend.baseUrl()).commit();
      // The reset makes the services pick up the new base_url.
      CytenixApplication.get(ApplicationProvider.getApplicationContext()).reset();

      AtomicReference<Object> answer = new AtomicReference<>();
      // The callback stores either the token or the error, so the wait below ends on success and
      // on failure alike.
      ServiceLocator.INSTANCE.getServerApi().login(backend.seed().userMail,
          backend.seed().userPassword, "android", "secret", "password", "global", new ResponseCallback<OAuthToken>() {
            @Override
            public void onSuccess(ServerSuccessResponse<OAuthToken> response) {
              answer.set(response.getPayload());
            }

            @Override
            public void onError(ServerErrorResponse error) {
              answer.set(error);
            }
          });
      // Idles the main looper, where the answer is delivered, for up to 500 rounds with 10 ms
      // sleeps, about 5 s in all.
      for (int i = 0; i < 500 && answer.get() == null; i++) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
      }
      // If the answer is not a token, the message shows the error, or null if no answer came in
      // time.
      assertTrue(String.valueOf(answer.get()), answer.get() instanceof OAuthToken);
      // The token must be stored before refreshUser, since the user fetch is made as the signed-in
      // user.
      ServiceLocator.INSTANCE.getOauthTokenDataSource().save((OAuthToken) answer.get());

      User user = ServiceLocator.INSTANCE.getUserDataSource().refreshUser().blockingGet();
      assertEquals(backend.seed().userMail, user.getMail());
      CarDTO car = new CarDTO();
      car.setId(3);
      // Saves a current car so that the logout below has one to forget.
      ServiceLocator.INSTANCE.getCarDataSource().saveCar(new CarMapper().fromDto(car)).blockingGet();

      // logging out forgets the token, the stored user and the current car
      CytenixApplication.get(ApplicationProvider.getApplicationContext()).logOut()
          .subscribeOn(Schedulers.io()).blockingAwait();
      assertNull(ServiceLocator.INSTANCE.getOauthTokenDataSource().load());
      // ignoreElement().blockingGet() returns the error the Single ends with instead of throwing
      // it, so instanceof checks the exception type.
      assertTrue(ServiceLocator.INSTANCE.getUserDataSource().getUser().ignoreElement().blockingGet()
          instanceof NoUserStoredException);
      assertTrue(ServiceLocator.INSTANCE.getCarDataSource().getLocalCar().ignoreElement().blockingGet()
          instanceof DeviceException);
    } finally {
      backend.stop();
    }
  }
}
