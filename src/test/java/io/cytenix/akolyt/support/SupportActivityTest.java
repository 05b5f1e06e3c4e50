/*
 * Builds and sets up the support activity with Robolectric, then clicks its two buttons and checks
 * the intent each one starts. The contact button must start a chooser that wraps a SENDTO mail
 * intent, and the help button a VIEW intent. Clicking the home menu item must then finish the
 * activity. The try block closes the controller when the test ends.
 */
package io.cytenix.akolyt.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import io.cytenix.akolyt.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The support screen's buttons open a mail app addressed to support and the help centre. */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

  @Test
  public void theButtonsOpenTheSupportMailAndTheHelpCentre() {
    try (ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class).setup()) {
      SupportActivity activity = controller.get();

      activity.findViewById(R.id.btn_contact_us).performClick();
      // getNextStartedActivity takes the oldest recorded started intent off the queue, so reading
      // it right after each click pairs every click with its own intent.
      Intent chooser = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      // The chooser carries the mail intent in its EXTRA_INTENT extra, so the action and address
      // are checked on that inner intent, not on the chooser.
      Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SENDTO, mail.getAction());
      assertEquals("mailto:help@support.example", mail.getDataString());

      activity.findViewById(R.id.btn_faq).performClick();
      Intent help = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, help.getAction());
      assertEquals("https://help.support.example", help.getDataString());

      // Up closes the screen.
      shadowOf(activity).clickMenuItem(android.R.id.home);
      // isFinishing is true only once finish() has been called, here through the activity's
      // handling of the home item.
      assertTrue(activity.isFinishing());
    }
  }
}
