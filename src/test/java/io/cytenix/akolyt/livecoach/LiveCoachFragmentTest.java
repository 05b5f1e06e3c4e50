/*
 * Hosts LiveCoachFragment in a bare FragmentActivity under Robolectric and steps the main looper
 * by hand, so timed UI can be observed part way through. The first test switches driving mode on
 * twice and reads the lock dialog through the fragment manager: once to catch its progress bar
 * mid-countdown and click validate, once to let it close on its own. The second test saves
 * diagnostics through the shared repository and counts the alert dialogs the fragment adds. Both
 * tests rely on host to commit the fragment synchronously and drain the looper before anything is
 * toggled or saved.
 */
package io.cytenix.akolyt.livecoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.car.diagnostic.DiagnosticAlertDialog;
import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails;
import io.cytenix.akolyt.car.diagnostic.DiagnosticRepository;
import io.cytenix.akolyt.request.DrivingLockDialog;
import io.cytenix.diagnostic.model.Diagnostic;
import java.util.Collections;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The live coach tab, hosted in a plain activity: the driving lock
 * counts down and validates; a stored diagnostic with the malfunction lamp on raises the diagnostic
 * alert.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCoachFragmentTest {

    @Test
    public void theDrivingLockCountsDownAndValidates() {
        // Try-with-resources closes the controller when the block ends, so the activity is torn
        // down even when an assertion throws.
        try (ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            FragmentActivity activity = controller.get();
            LiveCoachFragment fragment = host(activity);

            // Entering the coach in driving mode warns the driver: its bar runs down frame after
            // frame from 10 s, and "validate" closes the warning before the end.
            fragment.setDriving(true);
            // The dialog is added through the fragment manager, so pending transactions are run
            // first; otherwise the lookup by tag can still return null.
            activity.getSupportFragmentManager().executePendingTransactions();
            DialogFragment lockDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DrivingLockDialog.TAG);
            // The bar lives in the dialog's own window, not in any fragment view, so it is found
            // through getDialog().
            ProgressBar bar = lockDialog.getDialog().findViewById(R.id.dialog_driving_timeout_progress_bar);
            // With a 10 s span on a 10 000 max, 7 500 means at least a quarter of the countdown
            // has passed.
            assertEquals(10_000, bar.getMax());
            // One task at a time rather than idle(): draining the looper could run the countdown
            // out and close the dialog before it is checked. The loop stops once progress is above
            // zero and at most 7 500, and the 1 000-frame cap makes a stalled bar fail the next
            // assertion instead of hanging.
            for (int frame = 0; frame < 1_000 && (bar.getProgress() == 0 || bar.getProgress() > 7_500); frame++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue("counting down: " + bar.getProgress(), bar.getProgress() > 0 && bar.getProgress() <= 7_500);
            assertTrue(lockDialog.getDialog().isShowing());
            lockDialog.getDialog().findViewById(R.id.dialog_driving_validate).performClick();
            // Idling runs the dismissal; a null lookup by tag shows the fragment was removed, not
            // just hidden.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(DrivingLockDialog.TAG));

            // Left alone, it closes when its countdown has run out.
            fragment.setDriving(true);
            activity.getSupportFragmentManager().executePendingTransactions();
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DrivingLockDialog.TAG));
            // No click this time: draining the looper is enough for the countdown to end and the
            // dialog to remove itself.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(DrivingLockDialog.TAG));
        }
    }

    @Test
    public void aDiagnosticWithTheLampOnRaisesTheAlertOnceAndACleanOneNone() {
        try (ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            FragmentActivity activity = controller.get();
            host(activity);
            // The repository comes from the process-wide ServiceLocator, so saves here reach the
            // hosted fragment without any wiring in the test.
            DiagnosticRepository diagnostics = ServiceLocator.INSTANCE.getDiagnosticRepository();
            long now = System.currentTimeMillis();

            // Two seconds old with the lamp off: no alert may appear.
            diagnostics.saveDiagnostic(diagnostic(now - 2_000, false));
            activity.getSupportFragmentManager().executePendingTransactions();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(DiagnosticAlertDialog.TAG));

            // Two lamp-on diagnostics a second apart, yet only one alert is expected. Counting
            // every fragment, rather than a lookup by tag that returns a single match, is what
            // exposes a second dialog.
            diagnostics.saveDiagnostic(diagnostic(now - 1_000, true));
            diagnostics.saveDiagnostic(diagnostic(now, true));
            activity.getSupportFragmentManager().executePendingTransactions();
            assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                    .filter(shown -> shown instanceof DiagnosticAlertDialog).count());
        }
    }

    /**
     * A diagnostic with the given lamp flag and an empty trouble set, dated at the given epoch
     * milliseconds.
     */
    private static DiagnosticDetails diagnostic(long date, boolean milOn) {
        return new DiagnosticDetails(Diagnostic.builder().setMilOn(milOn).setTroubles(Collections.emptySet()).build(), new Date(date));
    }

    /**
     * commitNow adds the fragment synchronously; the idle that follows runs whatever it posted to
     * the main looper while starting, before the caller acts.
     */
    private static LiveCoachFragment host(FragmentActivity activity) {
        LiveCoachFragment fragment = new LiveCoachFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, LiveCoachFragment.TAG).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }
}
