package io.cytenix.akolyt.livecoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.car.diagnostic.DiagnosticAlertDialog;
import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails;
import io.cytenix.akolyt.car.diagnostic.DiagnosticRepository;
import io.cytenix.akolyt.challenge2.ChallengeType;
import io.cytenix.akolyt.dialog.ChallengeSucceededDialog;
import io.cytenix.akolyt.request.DrivingLockDialog;
import io.cytenix.diagnostic.model.Diagnostic;
import io.cytenix.driving.TripDistances;
import java.util.Collections;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J26, J27 and the diagnostic alert on the live coach tab, hosted in a plain activity: a challenge completed by a trip's
 * distances shows its dialog and unlocks its indicator; the driving lock counts down and validates;
 * a stored diagnostic with the malfunction lamp on raises the diagnostic alert.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCoachFragmentTest {

    @Test
    public void aCompletedChallengeShowsItsDialogAndUnlocksItsIndicator() {
        try (ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            FragmentActivity activity = controller.get();
            LiveCoachFragment fragment = host(activity);
            View lock = fragment.getView().findViewById(R.id.lock_icon);
            assertEquals("free ride is locked", View.VISIBLE, lock.getVisibility());

            // The trip tracker hands each sample's distances to the challenges: 100 km of free ride.
            TripDistances distances = new TripDistances();
            distances.setImpactDistance(100_000);
            ServiceLocator.INSTANCE.getGameManager().onItemAdded(distances);
            shadowOf(Looper.getMainLooper()).idle();

            ChallengeSucceededDialog dialog = (ChallengeSucceededDialog) activity.getSupportFragmentManager()
                    .findFragmentByTag(ChallengeSucceededDialog.TAG);
            assertNotNull("the success dialog is shown", dialog);
            TextView body = dialog.getDialog().findViewById(R.id.message_body);
            assertEquals(activity.getString(R.string.challenge_freeride_succeeded), body.getText().toString());
            assertEquals(View.GONE, lock.getVisibility());
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.no_freeride).getVisibility());

            // Shown once: the challenge no longer waits for its dialog, not even after a restart.
            assertEquals(ChallengeType.NO_CHALLENGE, ServiceLocator.INSTANCE.getGameManager().getPendingChallenge().type);
            dialog.getDialog().findViewById(R.id.footer_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(ChallengeSucceededDialog.TAG));
        }
    }

    @Test
    public void theDrivingLockCountsDownAndValidates() {
        try (ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            FragmentActivity activity = controller.get();
            LiveCoachFragment fragment = host(activity);

            // Entering the coach in driving mode warns the driver: its bar runs down frame after
            // frame from 10 s, and "validate" closes the warning before the end.
            fragment.setDriving(true);
            activity.getSupportFragmentManager().executePendingTransactions();
            DialogFragment lockDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DrivingLockDialog.TAG);
            ProgressBar bar = lockDialog.getDialog().findViewById(R.id.dialog_driving_timeout_progress_bar);
            assertEquals(10_000, bar.getMax());
            for (int frame = 0; frame < 1_000 && (bar.getProgress() == 0 || bar.getProgress() > 7_500); frame++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue("counting down: " + bar.getProgress(), bar.getProgress() > 0 && bar.getProgress() <= 7_500);
            assertTrue(lockDialog.getDialog().isShowing());
            lockDialog.getDialog().findViewById(R.id.dialog_driving_validate).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(DrivingLockDialog.TAG));

            // Left alone, it closes when its countdown has run out.
            fragment.setDriving(true);
            activity.getSupportFragmentManager().executePendingTransactions();
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DrivingLockDialog.TAG));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(DrivingLockDialog.TAG));
        }
    }

    @Test
    public void aDiagnosticWithTheLampOnRaisesTheAlertOnceAndACleanOneNone() {
        try (ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            FragmentActivity activity = controller.get();
            host(activity);
            DiagnosticRepository diagnostics = ServiceLocator.INSTANCE.getDiagnosticRepository();
            long now = System.currentTimeMillis();

            diagnostics.saveDiagnostic(diagnostic(now - 2_000, false));
            activity.getSupportFragmentManager().executePendingTransactions();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(DiagnosticAlertDialog.TAG));

            diagnostics.saveDiagnostic(diagnostic(now - 1_000, true));
            diagnostics.saveDiagnostic(diagnostic(now, true));
            activity.getSupportFragmentManager().executePendingTransactions();
            assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                    .filter(shown -> shown instanceof DiagnosticAlertDialog).count());
        }
    }

    private static DiagnosticDetails diagnostic(long date, boolean milOn) {
        return new DiagnosticDetails(Diagnostic.builder().setMilOn(milOn).setTroubles(Collections.emptySet()).build(), new Date(date));
    }

    private static LiveCoachFragment host(FragmentActivity activity) {
        LiveCoachFragment fragment = new LiveCoachFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, LiveCoachFragment.TAG).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }
}
