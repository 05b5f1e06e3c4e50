/*
 * Connects the challenge2 model to storage, trip updates and the event bus. On construction it
 * first migrates any legacy record into GAME_DATA and then restores the model from it, so the load
 * sees the migrated data. Trip items update the model. Each model change and each reset is written
 * back as a whole new container, and progress or change events are posted for listeners. Callers
 * read challenges, target distances and feature flags through this class.
 */
package io.cytenix.akolyt.challenge;

import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.ChallengeProgressEvent;
import io.cytenix.akolyt.bus.model.ChallengesChangedEvent;
import io.cytenix.akolyt.challenge2.ChallengeDistances;
import io.cytenix.akolyt.challenge2.ChallengeManager.ChangeListener;
import io.cytenix.akolyt.challenge2.ChallengeType;
import io.cytenix.akolyt.game.FeatureAvailability;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.akolyt.trip.TripCallback;
import io.cytenix.core.StorageKey;
import io.cytenix.driving.TripDistances;

public class ChallengeManager implements ChangeListener, TripCallback {

    private final SharedPreferencesStore dataStore;
    private final io.cytenix.akolyt.challenge2.ChallengeManager challengeModel;

    public ChallengeManager(SharedPreferencesStore dataStore) {
        this.dataStore = dataStore;
        // Passing this registers the manager as the model's ChangeListener, so onChanged runs for
        // changes raised by the model.
        challengeModel = new io.cytenix.akolyt.challenge2.ChallengeManager(this, AnalyticsManager.instance);

        // Migration has to run before loading; otherwise the load would miss data converted from
        // the legacy key.
        migrateLegacyModel();
        loadChallengeModel();
    }

    private void migrateLegacyModel() {
        LegacyChallengeMigrator migrator = new LegacyChallengeMigrator(dataStore);

        final ChallengeContainer migrated = migrator.migrate();
        // A null result means no legacy record was stored, and GAME_DATA is left as it is.
        if (migrated != null) dataStore.put(StorageKey.GAME_DATA, migrated);
    }

    private void loadChallengeModel() {
        // With nothing stored under GAME_DATA, a default container is used instead.
        final ChallengeContainer container = dataStore.getOrDefault(StorageKey.GAME_DATA, ChallengeContainer.class,
                ChallengeContainer.createDefault());

        challengeModel.restore(container.challenges);
    }

    public io.cytenix.akolyt.challenge2.ChallengeState getCurrentChallenge() {
        return challengeModel.getCurrent();
    }

    public io.cytenix.akolyt.challenge2.ChallengeState getChallenge(final ChallengeType type) {
        return challengeModel.getChallenge(type);
    }

    public io.cytenix.akolyt.challenge2.ChallengeState getPendingChallenge() {
        return challengeModel.getLastActive();
    }

    @Override
    public void onItemAdded(TripDistances distances) {
        challengeModel.update(distances);
        persistChallengeModel();

        // When no challenge is active, the progress event is skipped, but the update has already
        // been persisted.
        if (challengeModel.getCurrent().type == ChallengeType.NO_CHALLENGE) {
            return;
        }

        BusFacade.INSTANCE.post(new ChallengeProgressEvent());
    }

    @Override
    public void onChanged() {
        persistChallengeModel();
        BusFacade.INSTANCE.post(new ChallengesChangedEvent());
    }

    private void persistChallengeModel() {
        // A fresh default container is filled by saveTo and replaces the whole stored entry.
        final ChallengeContainer container = ChallengeContainer.createDefault();
        challengeModel.saveTo(container.challenges);
        dataStore.put(StorageKey.GAME_DATA, container);
    }

    public void resetChallenges() {
        // Resets the model's last active challenge and writes the result to GAME_DATA at once.
        challengeModel.resetLastActive();
        persistChallengeModel();
    }

    /**
     * Returns the model itself, seen through the ChallengeState flag interface.
     */
    public ChallengeState getFeatureDetailsProvider() {
        return challengeModel;
    }

    /**
     * Null targets become 0.0, e.g. (null, 500.0, null) applies (0.0, 500.0, 0.0). Returns true
     * when the model's distances after applying differ from the requested ones.
     */
    public boolean updateTargets(Double free, Double gsi, Double constantSpeed) {
        final ChallengeDistances distances = new ChallengeDistances(
                free != null? free : 0.0,
                gsi != null? gsi : 0.0,
                constantSpeed != null? constantSpeed : 0.0
        );

        challengeModel.applyDistances(distances);
        persistChallengeModel();

        return !challengeModel.getDistances().equals(distances);
    }

    public ChallengeDistances getTargets() {
        return challengeModel.getDistances();
    }

    /**
     * The features unlocked by the completed challenges, read now.
     */
    public FeatureAvailability getFeatureAvailability() {
        return new FeatureAvailability(challengeModel.isChallengeSelected(), challengeModel.isChallengeReady(),
                challengeModel.isChallengeCompleted());
    }
}
