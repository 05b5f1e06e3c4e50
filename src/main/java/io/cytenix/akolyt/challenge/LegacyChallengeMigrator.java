/*
 * Converts the legacy game model record into the current challenge save state, then deletes the
 * legacy key so later runs return null.
 */
package io.cytenix.akolyt.challenge;

import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.core.StorageKey;

class LegacyChallengeMigrator {
    private final SharedPreferencesStore dataStore;

    LegacyChallengeMigrator(SharedPreferencesStore dataStore) {
        this.dataStore = dataStore;
    }

    // Converts the stored legacy game model into challenge data and removes the old entry.
    ChallengeContainer migrate() {
        //noinspection deprecation
        LegacyChallengeModel old = dataStore.getOrDefault(StorageKey.GAME_MODEL, LegacyChallengeModel.class, null);
        if (old == null) return null;

        ChallengeContainer container = ChallengeContainer.createDefault();

        // Each enabled legacy feature seeds its distance with a fixed value; null Booleans count
        // as disabled.
        if (old.featureFreeRideEnabled != null && old.featureFreeRideEnabled) {
            container.challenges.freeRideDistance = 100000.e0;
        }
        if (old.featureGsiEnabled != null && old.featureGsiEnabled) {
            container.challenges.bestGearDistance = 20000.e0;
        }
        if (old.featureConstantSpeedEnabled != null && old.featureConstantSpeedEnabled) {
            container.challenges.constantSpeedDistance = 150000.e0;
        }

        // Progress on the active legacy challenge overrides that seed. The stored distance is
        // divided by 250000 into a fraction and multiplied by that challenge's own value, e.g.
        // 125000 gives 0.5 and a free ride distance of 50000.
        if (old.challengeId != null && old.challengeDistance != null) {
            final double dist = old.challengeDistance / 250000.e0;

            switch (old.challengeId) {
                case NO_CHALLENGE:
                    break;
                case CHALLENGE_FREE_RIDE:
                    container.challenges.freeRideDistance = dist * 100000.e0;
                    break;
                case CHALLENGE_BEST_GEAR:
                    container.challenges.bestGearDistance = dist * 20000.e0;
                    break;
                case CHALLENGE_CONSTANT_SPEED:
                    container.challenges.constantSpeedDistance = dist * 150000.e0;
                    break;
                default:
                    break;
            }
        }

        // The legacy key is removed only after a container is built, so a record is converted at
        // most once.
        dataStore.remove(StorageKey.GAME_MODEL);
        return container;
    }
}
