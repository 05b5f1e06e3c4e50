package io.cytenix.akolyt.game;

/**
 * Which coach features are unlocked, read from the challenge manager when it is asked: a feature
 * is enabled once its challenge is completed.
 */
public class FeatureAvailability {

    private final boolean freeRideEnabled;
    private final boolean bestGearEnabled;
    private final boolean constantSpeedEnabled;

    public FeatureAvailability(boolean freeRideEnabled, boolean bestGearEnabled, boolean constantSpeedEnabled) {

        this.freeRideEnabled = freeRideEnabled;
        this.bestGearEnabled = bestGearEnabled;
        this.constantSpeedEnabled = constantSpeedEnabled;
    }

    public boolean isFreeRideEnabled() {

        return freeRideEnabled;
    }

    public boolean isBestGearEnabled() {

        return bestGearEnabled;
    }

    public boolean isConstantSpeedEnabled() {

        return constantSpeedEnabled;
    }
}
