/*
 * Drives LoginActivity through sign-in, sign-up and password reset, opening it each time from
 * CarouselActivity's button so it receives the same intent extras the app passes. Each test types
 * into fields, clicks, then polls: nextStarted, awaitShown and the inline loops idle the main
 * looper repeatedly for up to 10 s of wall time, because server replies arrive off the main thread
 * and their UI updates land on it later. Results are read from the views, from started intents,
 * and from app.services and app.backend, which tell whether a token was stored, which user exists
 * and which reset mails were requested. A new AppOnBackend is built before each test and stopped
 * after it.
 */
package io.cytenix.akolyt.login;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.textfield.TextInputLayout;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.carousel.CarouselActivity;
import io.cytenix.akolyt.setup.LegalNoticeActivity;
import io.cytenix.akolyt.setup.SetupActivity;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.dto.UserDTO;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign in, sign up and forgot password, each from the welcome screen's button, against
 * the backend stand-in. The seeded user and a new one own no dongle: the app routes them to setup.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
  /**
   * Rebuilt in start and stopped in stop, so each test begins with a new instance.
   */
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(ApplicationProvider.getApplicationContext());
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void theRightPasswordSignsInAndOpensSetupAfterAWrongOneIsRefused() {
    LoginActivity login = openFromCarousel(R.id.sign_in);
    type(login, R.id.user_email_field, app.seed.userMail);
    type(login, R.id.user_password_field, "wrong-pass");
    login.findViewById(R.id.sign_in_button).performClick();
    // Waits until the refusal text is visible; the null token check after it proves the refused
    // attempt stored nothing.
    awaitShown(login, login.getString(R.string.wrong_password_or_username), true);
    assertNull(app.services.getOauthTokenDataSource().load());

    type(login, R.id.user_password_field, app.seed.userPassword);
    login.findViewById(R.id.sign_in_button).performClick();

    // nextStarted waits out the sign-in round trip; only then are the token and the stored user
    // read.
    assertEquals(SetupActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    assertNotNull(app.services.getOauthTokenDataSource().load());
    assertEquals(app.seed.userMail, get(app.services.getUserDataSource().getUser()).getMail());
  }

  @Test
  public void aSeededCouponOpensItsEulaAndTheAccountIsCreatedWithItAfterAnUnknownOneIsRefused() {
    LoginActivity login = openFromCarousel(R.id.sign_up);
    fillSignUp(login, "newcomer", "new@example.com", "new@example.com", "new-secret");
    // A code the server does not know, sent with the EULA box ticked so that only the coupon can
    // fail.
    type(login, R.id.coupon, "nope");
    ((CheckBox) login.findViewById(R.id.eula_checkBox)).setChecked(true);
    login.findViewById(R.id.signup).performClick();
    TextView coupon = login.findViewById(R.id.coupon);
    // The coupon error is set after the server answers, so the loop idles until it appears or 10 s
    // pass; the assertion then reports the real error text instead of hanging.
    for (long end = System.currentTimeMillis() + 10_000; coupon.getError() == null && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(login.getString(R.string.not_a_valid_coupon), String.valueOf(coupon.getError()));
    assertTrue("the form can be sent again", login.findViewById(R.id.signup).isEnabled());
    // With expected set to false, this waits for the in-progress message to go away.
    awaitShown(login, login.getString(R.string.signup_in_progress), false);

    // Lower-cased and padded with spaces: the rest of the flow succeeds only if the form still
    // accepts the seeded code.
    type(login, R.id.coupon, " " + app.seed.couponCode.toLowerCase() + " ");
    // Entering a different coupon has cleared the earlier tick, so the box must be ticked again
    // below.
    assertFalse(((CheckBox) login.findViewById(R.id.eula_checkBox)).isChecked());
    login.findViewById(R.id.eula_link_btn).performClick();
    // The EULA link opens LegalNoticeActivity, passing the coupon's EULA address in the
    // URL_TO_DISPLAY extra.
    Intent eula = nextStarted(login);
    assertEquals(LegalNoticeActivity.class.getName(), eula.getComponent().getClassName());
    assertEquals(app.seed.eulaUrl, eula.getStringExtra("URL_TO_DISPLAY"));

    ((CheckBox) login.findViewById(R.id.eula_checkBox)).setChecked(true);
    login.findViewById(R.id.signup).performClick();

    assertEquals(SetupActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    // The server's current user is the new account, agreed to exactly one EULA: the coupon's.
    UserDTO created = get(app.services.getServerApi().getCurrentUser());
    assertEquals("new@example.com", created.getMail());
    assertEquals(1, created.getAgreedEulas().size());
    assertEquals(app.seed.eulaId, created.getAgreedEulas().get(0).getId().intValue());
  }

  @Test
  public void aPasswordEndingInASpaceIsKeptAsTypedForTheNewAccountAndItsSignIn() {
    LoginActivity login = openFromCarousel(R.id.sign_up);
    fillSignUp(login, "newcomer", "new@example.com", "new@example.com", "new-secret ");
    ((CheckBox) login.findViewById(R.id.eula_checkBox)).setChecked(true);
    login.findViewById(R.id.signup).performClick();

    assertEquals(SetupActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    // app.login returns a ServerErrorResponse on failure; a success with the trailing space
    // included shows the password was sent and stored untrimmed.
    assertFalse(app.login("new@example.com", "new-secret ") instanceof ServerErrorResponse);
  }

  @Test
  public void aMailAlreadyUsedIsRefusedWithItsOwnMessage() {
    LoginActivity login = openFromCarousel(R.id.sign_up);
    fillSignUp(login, "second-driver", app.seed.userMail, app.seed.userMail, "new-secret");
    ((CheckBox) login.findViewById(R.id.eula_checkBox)).setChecked(true);
    login.findViewById(R.id.signup).performClick();

    // The duplicate mail is refused with its own message, the button is enabled again and no token
    // is stored.
    awaitShown(login, login.getString(R.string.error_email_already_used), true);
    assertTrue(login.findViewById(R.id.signup).isEnabled());
    assertNull(app.services.getOauthTokenDataSource().load());
  }

  @Test
  public void anInvalidFormMarksEachBadFieldAndSendsNothing() {
    LoginActivity login = openFromCarousel(R.id.sign_up);
    // Each value breaks exactly one rule: empty nickname, malformed mail, a different confirmation
    // and a short password.
    fillSignUp(login, "", "not-a-mail", "other@example.com", "short");
    login.findViewById(R.id.signup).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(login.getString(R.string.empty_nickname), errorOf(login, R.id.nickname_layout));
    assertEquals(login.getString(R.string.email_not_valid), errorOf(login, R.id.user_email_layout));
    assertEquals(login.getString(R.string.different_email), errorOf(login, R.id.confirm_email_layout));
    assertEquals(login.getString(R.string.invalid_password), errorOf(login, R.id.user_password_layout));
    // While fields are invalid, the checkbox error stays empty even though the box was never
    // ticked.
    assertEquals("", ((TextView) login.findViewById(R.id.text_check_error)).getText().toString());

    // Valid fields with the box still unticked: now only the checkbox error appears, and the
    // earlier field errors are cleared.
    fillSignUp(login, "newcomer", "new@example.com", "new@example.com", "new-secret");
    login.findViewById(R.id.signup).performClick();
    assertEquals(login.getString(R.string.checkbox_error),
        ((TextView) login.findViewById(R.id.text_check_error)).getText().toString());
    assertNull(errorOf(login, R.id.user_email_layout));
    assertTrue(login.findViewById(R.id.signup).isEnabled());
    // A failed login for the new mail proves no account was created.
    assertTrue("no account is created", app.login("new@example.com", "new-secret") instanceof ServerErrorResponse);
  }

  @Test
  public void theForgotPasswordDialogAsksTheServerForAResetMailAndSaysItIsSent() {
    LoginActivity login = openFromCarousel(R.id.sign_in);
    login.findViewById(R.id.forgot_password_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The dialog is looked up by the tag "resetPasswordDialog"; its view holds the mail field and
    // the button.
    View dialog = login.getSupportFragmentManager().findFragmentByTag("resetPasswordDialog").getView();
    ((EditText) dialog.findViewById(R.id.edit_reset)).setText(app.seed.userMail);
    dialog.findViewById(R.id.btn_reset).performClick();

    TextView message = dialog.findViewById(R.id.text_reset);
    String confirmed = login.getString(R.string.reset_confirmed);
    // The confirmation replaces the text after the server answers; the loop idles until it does or
    // 10 s pass.
    for (long end = System.currentTimeMillis() + 10_000;
        !confirmed.contentEquals(message.getText()) && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(confirmed, message.getText().toString());
    // The backend recorded exactly one reset request, for the seeded mail.
    assertEquals(Collections.singletonList(app.seed.userMail), app.backend.passwordResetMails());
  }

  /** The welcome screen's button opens LoginActivity with the extras it gives. */
  private static LoginActivity openFromCarousel(int button) {
    CarouselActivity carousel = Robolectric.buildActivity(CarouselActivity.class).setup().get();
    carousel.findViewById(button).performClick();
    // The intent the button started, extras included, is handed to a new LoginActivity.
    Intent intent = shadowOf(carousel).getNextStartedActivity();
    return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
  }

  private static void fillSignUp(Activity activity, String nickname, String mail, String confirmation, String password) {
    type(activity, R.id.nickname_field, nickname);
    type(activity, R.id.user_email_field, mail);
    type(activity, R.id.confirm_email_field, confirmation);
    type(activity, R.id.user_password_field, password);
  }

  /**
   * Null when the layout shows no error, so callers can assert that a field was cleared.
   */
  private static String errorOf(Activity activity, int layout) {
    CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
    return error == null ? null : error.toString();
  }

  /**
   * setText replaces the field's whole content, so typing again overwrites the previous value.
   */
  private static void type(Activity activity, int field, String text) {
    ((EditText) activity.findViewById(field)).setText(text);
  }

  /**
   * getNextStartedActivity takes the intent off Robolectric's queue, so each call returns the next
   * screen started and never the same one twice.
   */
  private static Intent nextStarted(Activity activity) {
    Intent next = null;
    for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      next = shadowOf(activity).getNextStartedActivity();
    }
    assertNotNull("no screen opened within 10 s", next);
    return next;
  }

  /**
   * shown starts opposite to expected so the loop runs at least once; the same helper waits for
   * text to appear or to go away.
   */
  private static void awaitShown(Activity activity, String text, boolean expected) {
    boolean shown = !expected;
    for (long end = System.currentTimeMillis() + 10_000; shown != expected && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      shown = shows(activity.getWindow().getDecorView(), text);
    }
    assertEquals("\"" + text + "\" is shown", expected, shown);
  }

  /**
   * Depth-first search from the given view: a view that is not VISIBLE hides its whole subtree,
   * and a match needs the exact text, not a substring.
   */
  private static boolean shows(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) {
      return false;
    }
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (shows(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }
}
