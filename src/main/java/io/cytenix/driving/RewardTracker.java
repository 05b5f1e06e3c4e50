package io.cytenix.driving;

import io.cytenix.confidence.ConfidenceAccumulator;
import io.cytenix.confidence.SpeedConfidenceAccumulator;
import io.cytenix.confidence.SteeringConfidenceAccumulator;

/**
 * Keeps track of the several reward modes.
 */
public class RewardTracker {
    private SteeringConfidenceAccumulator freeRideTracker;
    private SpeedConfidenceAccumulator constantSpeedTracker;
    private ConfidenceAccumulator bestGearTracker;

    public RewardTracker(){
        freeRideTracker=new SteeringConfidenceAccumulator();
        constantSpeedTracker=new SpeedConfidenceAccumulator();
        bestGearTracker=new ConfidenceAccumulator();
    }

    /**
     * Updates the different confidence values based on driving parameters
     */
    public void update(boolean isMoving, boolean isShifting, float speed, long duration, int currentGear, float acceleration, float steeringAngle){
        freeRideTracker.update(isMoving, speed, duration, currentGear, steeringAngle);
        constantSpeedTracker.update(isMoving, speed, duration);
        bestGearTracker.update(isShifting, speed, duration, acceleration, currentGear);
    }

    public boolean isFreeRideActive(){
        return freeRideTracker.isConfident();
    }

    /**
     * Does not check isFreeRideActive. It resets the tracker and returns the reward
     * unconditionally, so callers check first.
     */
    public Reward claimFreeRideReward(){
        freeRideTracker.reset();
        return new Reward(RewardType.FREERIDE);
    }

    /**
     * Updates the speed ranges used by the constant speed reward.
     */
    public void updateConstantSpeedRoad(float[] speeds, float[] lows){
        constantSpeedTracker.configure(speeds,lows);
    }

    /**
     * @return true if constant speed bonus can be achieved
     */
    public boolean isConstantSpeedActive(){
        return constantSpeedTracker.isConfident();
    }

    /**
     * Resets the constant speed tracker and returns its reward.
     */
    public Reward claimConstantSpeedReward(){
        constantSpeedTracker.reset();
        return new Reward(RewardType.CONSTANTSPEED);
    }

    /**
     * @return true if the best gear bonus can be achieved
     */
    public boolean isBestGearActive(){
        return bestGearTracker.isConfident();
    }

    /**
     * Resets the best gear tracker and returns its reward.
     */
    public Reward claimBestGearReward(){
        // Like the other claim methods, it resets and returns the reward without checking
        // confidence.
        bestGearTracker.reset();
        return new Reward(RewardType.BESTGEAR);
    }
}
