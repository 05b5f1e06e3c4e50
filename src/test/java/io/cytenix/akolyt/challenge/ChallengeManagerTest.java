package io.cytenix.akolyt.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.ChallengeProgressEvent;
import io.cytenix.akolyt.bus.model.FeatureEnableChangedEvent;
import io.cytenix.akolyt.challenge2.ChallengeDistances;
import io.cytenix.akolyt.challenge2.ChallengeType;
import io.cytenix.akolyt.game.FeatureAvailability;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.driving.TripDistances;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The challenges a trip's distances unlock, through the ChallengeManager the app builds on
 * its preferences store (GAME_DATA), with the live coach's bus events.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeManagerTest {
    private final Events events = new Events();
    private SharedPreferencesStore store;

    @Before
    public void register() {
        ApplicationProvider.getApplicationContext();
        store = ServiceLocator.INSTANCE.getPreferencesRepository();
        BusFacade.INSTANCE.register(events);
    }

    @After
    public void unregister() {
        BusFacade.INSTANCE.unregister(events);
    }

    @Test
    public void challengesUnlockInTurnAsTheirDistancesAreDriven() {
        ChallengeManager manager = new ChallengeManager(store);
        assertEquals(ChallengeType.CHALLENGE_FREE_RIDE, manager.getCurrentChallenge().type);
        assertFeatures(manager, false, false, false);
        int changes = events.featureChanges;

        // 60 km of free ride (impact distance), 60 km of constant speed (braking distance): only the
        // current challenge counts.
        manager.onItemAdded(distances(60_000, 60_000, 0));
        assertEquals(60_000, manager.getCurrentChallenge().getProgress(), 0);
        assertEquals(1, events.progress);
        manager.onItemAdded(distances(40_000, 0, 20_000));

        assertEquals(ChallengeType.CHALLENGE_BEST_GEAR, manager.getCurrentChallenge().type);
        assertEquals(0, manager.getCurrentChallenge().getProgress(), 0);
        assertFeatures(manager, true, false, false);
        assertEquals("ChallengesChangedEvent reaches FeatureEnableChangedEvent's subscribers", changes + 1, events.featureChanges);
        // The one just completed waits for its success dialog.
        assertEquals(ChallengeType.CHALLENGE_FREE_RIDE, manager.getPendingChallenge().type);

        manager.onItemAdded(distances(0, 0, 20_000));
        manager.onItemAdded(distances(0, 150_000, 0));
        assertEquals(ChallengeType.NO_CHALLENGE, manager.getCurrentChallenge().type);
        assertFeatures(manager, true, true, true);
        // With every challenge done, distances no longer post progress.
        int progress = events.progress;
        manager.onItemAdded(distances(1, 1, 1));
        assertEquals(progress, events.progress);
    }

    @Test
    public void storedProgressIsRestoredAndTheProfilesTargetsOnlyRaiseIt() {
        new ChallengeManager(store).onItemAdded(distances(100_000, 0, 0));

        ChallengeManager restarted = new ChallengeManager(store);
        assertEquals(ChallengeType.CHALLENGE_BEST_GEAR, restarted.getCurrentChallenge().type);

        // The profile says best gear is half done and free ride only a tenth: the model keeps its
        // complete free ride, so the user must be updated with the model's targets.
        assertTrue(restarted.updateTargets(0.1, 0.5, null));
        ChallengeDistances targets = restarted.getTargets();
        assertEquals(new ChallengeDistances(1.0, 0.5, 0.0), targets);
        assertEquals(10_000, restarted.getCurrentChallenge().getProgress(), 0);
        assertFalse(new ChallengeManager(store).updateTargets(1.0, 0.5, 0.0));
    }

    private static void assertFeatures(ChallengeManager manager, boolean freeRide, boolean bestGear, boolean constantSpeed) {
        FeatureAvailability features = manager.getFeatureAvailability();
        assertEquals(freeRide, features.isFreeRideEnabled());
        assertEquals(bestGear, features.isBestGearEnabled());
        assertEquals(constantSpeed, features.isConstantSpeedEnabled());
    }

    /** The three distances TripDistances carries for the free-ride, constant-speed and best-gear challenges. */
    private static TripDistances distances(double freeRide, double constantSpeed, double bestGear) {
        TripDistances distances = new TripDistances();
        distances.setImpactDistance(freeRide);
        distances.setBrakingDistance(constantSpeed);
        distances.setPositiveDistance(bestGear);
        return distances;
    }

    public static final class Events {
        int progress;
        int featureChanges;

        @Subscribe
        public void onProgress(ChallengeProgressEvent event) {
            progress++;
        }

        @Subscribe
        public void onFeatures(FeatureEnableChangedEvent event) {
            featureChanges++;
        }
    }
}
