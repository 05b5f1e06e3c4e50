/*
 * Display operations that LiveCoachPresenter calls on the main thread. They cover mode switches,
 * live readings (trip stats, acceleration, pace, computed scores), a bonus that hide later
 * removes, and a malfunction warning.
 */
package io.cytenix.akolyt.livecoach;

import io.cytenix.akolyt.bonus.BonusReward;
import io.cytenix.akolyt.livecoach.indicators.Pace;
import io.cytenix.akolyt.livecoach.statistics.DrivingStatsSummary;

public interface LiveCoachView {
    void showTripStats(boolean hidden, float sessionFuelCost, int overspeedCount, float distance, float maxSpeedMs);
    void showAcceleration(float lat, float lng);
    void showComputedTrip(float braking, float acceleration, float turning, float maxSpeed, DrivingStatsSummary drivingStatsModel, long timestamp);
    void hide();
    void showBonus(BonusReward bonus);
    void setDriving(boolean driving);
    void showPace(Float speed, Pace pace);
    void showMalfunction();
    void showStarted();
    void showIdle();
    void showDrivingStatistics();
}
