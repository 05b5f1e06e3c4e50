/*
 * Checks how the stored OAuth token behaves after signing in with the seeded user. The first test
 * expires the server's access tokens, makes one user call that must still succeed with a renewed
 * token, then uploads a telemetry event through the repository fetched before sign-in and expects
 * the backend to count one add-events request. The second test keeps the access token but stores a
 * refresh token the server does not know, expires access, and expects the call to fail, the token
 * to be cleared and a launcher intent to be started.
 */
package io.cytenix.akolyt.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.CytenixApplication;
import io.cytenix.core.network.model.OAuthToken;
import io.cytenix.core.telemetry.DeviceEvent;
import io.cytenix.core.telemetry.DeviceEventRepository;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The session as the app keeps it. An expired access token is refreshed on the next call; the
 * telemetry upload, built before the sign-in, sends the token of the moment; a refresh token the
 * server refuses ends the session and opens the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
  private final Application context = ApplicationProvider.getApplicationContext();
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(context);
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void anExpiredTokenIsRefreshedOnTheNextCallAndReachesTheTelemetryUpload() {
    // Fetched before signIn, so the upload below must pick up the token as it is when it sends,
    // not as it was when the logger was built.
    DeviceEventRepository telemetryLogger = CytenixApplication.get(context).getCoreComponent().getTelemetryLogger();
    app.signIn(app.seed.userMail, app.seed.userPassword);
    OAuthToken first = app.services.getOauthTokenDataSource().load();
    app.backend.expireAccessTokens();

    // This call goes out with an expired access token; succeeding means it refreshed the token
    // along the way.
    assertEquals(app.seed.userMail, AppOnBackend.get(app.services.getUserDataSource().refreshUser()).getMail());

    OAuthToken renewed = app.services.getOauthTokenDataSource().load();
    assertNotEquals(first.getAccessToken(), renewed.getAccessToken());
    telemetryLogger.upload(Collections.singletonList(new DeviceEvent("1", new Date(), null, null)))
        .subscribeOn(Schedulers.io()).blockingAwait();
    assertEquals(1, app.backend.addEventsRequests().size());
  }

  @Test
  public void aRefusedRefreshEndsTheSessionAndOpensTheLauncher() {
    app.signIn(app.seed.userMail, app.seed.userPassword);
    OAuthToken token = app.services.getOauthTokenDataSource().load();
    // Same access token, scope and expiry, but the refresh token becomes "unknown", which the
    // server refuses.
    app.services.getOauthTokenDataSource().save(new OAuthToken(token.getAccessToken(), token.getTokenType(),
        "unknown", token.getExpiresIn(), token.getScope()));
    app.backend.expireAccessTokens();

    assertNotNull(AppOnBackend.failure(app.services.getUserDataSource().refreshUser()));

    Intent launcher = null;
    // No activity is open here, so the launcher intent is polled on the application context for up
    // to 10 s.
    for (long end = System.currentTimeMillis() + 10_000; launcher == null && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      launcher = shadowOf(context).getNextStartedActivity();
    }
    assertNotNull("the launcher is started", launcher);
    assertEquals(Intent.ACTION_MAIN, launcher.getAction());
    assertNull(app.services.getOauthTokenDataSource().load());
  }
}
