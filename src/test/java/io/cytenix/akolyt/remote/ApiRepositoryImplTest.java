/*
 * Exercises the app's API client against a local backend: sign-up with a coupon and login, token
 * refresh on 401 and the end of a session, a wrong password, an incompatible server version and
 * paging of events. Each test starts a fresh AppOnBackend in start() and takes the API, token
 * store, user facade and server event bus from its services, so tests share no token or user
 * state. Server-side conditions are set through the backend object, by expiring tokens or setting
 * the version. They are observed through call results, the stored token and events on the bus.
 */
package io.cytenix.akolyt.remote;

import static io.cytenix.akolyt.AppOnBackend.failure;
import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.core.network.ApiService;
import io.cytenix.core.network.ConnectivityException;
import io.cytenix.core.network.ResponseCallback;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.core.network.ServerEvent;
import io.cytenix.core.network.ServerIncompatibleEvent;
import io.cytenix.core.network.ServerEventBus;
import io.cytenix.core.network.ServerSuccessResponse;
import io.cytenix.core.network.SessionExpiredEvent;
import io.cytenix.core.network.auth.TokenRepository;
import io.cytenix.core.network.model.OAuthToken;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserFacade;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.CouponDTO;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import io.cytenix.dto.PaginatedList;
import io.cytenix.dto.PairingDTO;
import io.cytenix.dto.ProtocolDTO;
import io.cytenix.dto.UserDeviceDTO;
import io.cytenix.exception.ErrorCode;
import io.cytenix.stubs.backend.Seed;
import io.reactivex.observers.TestObserver;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.HttpException;

/**
 * The REST client as the app builds it (ServiceLocator: ApiRepositoryFactory's client with its
 * token and version interceptors), against the backend stand-in on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRepositoryImplTest {
  private AppOnBackend app;
  private Seed seed;
  private ApiService api;
  private TokenRepository tokens;
  private UserFacade users;
  private ServerEventBus serverEvents;

  @Before
  public void start() {
    app = new AppOnBackend(ApplicationProvider.getApplicationContext());
    seed = app.seed;
    api = app.services.getServerApi();
    tokens = app.services.getOauthTokenDataSource();
    users = app.services.getUserDataSource();
    serverEvents = app.services.getServerEventBus();
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void signUpWithACouponThenLoginStoresTheTokenAndFetchesTheUser() {
    // SignUpFragment: the coupon's EULA is agreed at sign-up, then the new account logs in.
    AtomicReference<Object> coupons = new AtomicReference<>();
    // The coupon lookup is callback-based, and both branches store into the same reference, so the
    // cast below fails if the error response is what arrives.
    api.getCoupons(seed.couponCode, new ResponseCallback<PaginatedList<CouponDTO>>() {
      @Override
      public void onSuccess(ServerSuccessResponse<PaginatedList<CouponDTO>> response) {
        coupons.set(response.getPayload());
      }

      @Override
      public void onError(ServerErrorResponse errorResponse) {
        coupons.set(errorResponse);
      }
    });
    // Only the first coupon matching the seeded code is used.
    CouponDTO coupon = ((PaginatedList<CouponDTO>) AppOnBackend.await(coupons)).getItems().get(0);
    assertEquals(seed.eulaUrl, coupon.getEula().getUrl().toString());
    // The coupon's EULA is passed as agreed, and is expected back as the fetched user's first
    // agreed EULA.
    User created = get(users.register("ada@example.com", "s3cret-pass", "Ada", "Lovelace", "ada",
        Collections.singletonList(coupon.getEula())));

    app.signIn("ada@example.com", "s3cret-pass");
    // refreshUser fetches from the server; getUser on the last line is expected to return the same
    // user afterwards.
    User fetched = get(users.refreshUser());

    assertNotNull(tokens.load().getAccessToken());
    assertEquals(created.getId(), fetched.getId());
    assertEquals("ada", fetched.getNickname());
    assertEquals(coupon.getEula().getId(), fetched.getAgreedEulas().get(0).getId());
    assertEquals(fetched.getId(), get(users.getUser()).getId());
  }

  @Test
  public void a401RefreshesTheTokenOnceAndReplaysThenARefusedRefreshEndsTheSession() {
    app.signIn(seed.userMail, seed.userPassword);
    OAuthToken first = tokens.load();
    // Makes the backend reject the access token just stored.
    app.backend.expireAccessTokens();

    // The call still succeeds: the client got a 401, refreshed the token and replayed the request,
    // so the stored access token is now a different one.
    assertEquals(seed.userMail, get(api.getCurrentUser()).getMail());
    assertNotEquals(first.getAccessToken(), tokens.load().getAccessToken());

    // Subscribed before the failing call so that the session event it publishes is captured.
    TestObserver<ServerEvent> events = serverEvents.observe().test();
    // Replacing both tokens with ones the backend doesn't know makes the refresh itself fail.
    tokens.save(new OAuthToken("unknown", "bearer", "unknown-refresh", "3600", "global"));
    // After the refused refresh the 401 surfaces as an HttpException, the token store is emptied
    // and a SessionExpiredEvent is the first event published.
    Throwable refused = failure(api.getCurrentUser());
    assertEquals(401, ((HttpException) refused).code());
    assertNull(tokens.load());
    assertTrue(events.values().get(0) instanceof SessionExpiredEvent);
  }

  @Test
  public void aWrongPasswordTakesTheWrongCredentialsPath() {
    // login hands back the outcome as a plain object, here the error response, which the next line
    // casts.
    Object outcome = app.login(seed.userMail, "not-the-password");

    ServerErrorResponse error = (ServerErrorResponse) outcome;
    assertTrue(error.hasHttpCode(400));
    assertTrue(error.hasErrorCode(ErrorCode.BAD_CREDENTIALS));
    // A failed login leaves no token behind.
    assertNull(tokens.load());
  }

  @Test
  public void aServerOfVersion2IsRefusedForEveryAuthenticatedCall() {
    // Set before sign-in, and the sign-in is expected to go through; it is the first authenticated
    // call that is refused.
    app.backend.setServerVersion("2.0");
    app.signIn(seed.userMail, seed.userPassword);
    TestObserver<ServerEvent> events = serverEvents.observe().test();

    assertTrue(failure(api.getCurrentUser()) instanceof ConnectivityException);
    assertTrue(events.values().get(0) instanceof ServerIncompatibleEvent);
    // The verdict stands: later calls fail without asking the server again.
    app.backend.setServerVersion("1.0");
    assertTrue(failure(api.getDevices()) instanceof ConnectivityException);
    // Still a single event: the verdict is kept by the client, not announced again for each call.
    assertEquals(1, events.valueCount());
  }

  @Test
  public void eventsArePagedThroughNext() {
    app.signIn(seed.userMail, seed.userPassword);
    UserDeviceDTO registration = new UserDeviceDTO();
    registration.setDevice(new DeviceDTO());
    registration.getDevice().setSerialNumber(seed.serialNumber);
    // The device id assigned by the server is what the pairing refers to.
    DeviceDTO device = get(api.createUserDevice(registration)).getDevice();
    PairingDTO pairing = new PairingDTO();
    pairing.setDevice(new DeviceDTO(device.getId()));
    pairing.setCar(new CarDTO());
    pairing.getCar().setSignature("VF1-TEST-SIGNATURE");
    // The first protocol constant is used for the pairing.
    pairing.getCar().setProtocol(ProtocolDTO.values()[0]);
    int carId = get(api.createPairing(pairing)).getCar().getId();
    // Three fill-ups of 30, 31 and 32 litres on the paired car.
    for (int i = 0; i < 3; i++) {
      EventDTO event = new EventDTO();
      event.setType(EventTypeDTO.FUEL_FILLUP);
      event.setCar(new CarDTO());
      event.getCar().setId(carId);
      event.setFuelQuantity(30f + i);
      get(api.createEvent(event));
    }

    // An empty offset asks for the first page; with a page size of 2, the three events give pages
    // of 2 and 1.
    PaginatedList<EventDTO> first = get(api.listEvents("", null, 2, carId));
    assertEquals(2, first.getItems().size());
    assertNotNull(first.getNext());
    // The next link carries the offset for the following page, and the last page has none.
    PaginatedList<EventDTO> second = get(api.listEvents(first.getNext().getOffset(), null, 2, carId));
    assertEquals(1, second.getItems().size());
    assertNull(second.getNext());
    // The second page does not repeat the first page's first event.
    assertNotEquals(first.getItems().get(0).getId(), second.getItems().get(0).getId());
  }
}
