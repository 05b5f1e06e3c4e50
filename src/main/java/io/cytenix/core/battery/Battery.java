package io.cytenix.core.battery;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.Map;

/**
 * Represents an internal device battery data.
 *
 * @constructor a new instance for the device battery.
 * @property state The state of this battery.
 * @property date The measurement date of the battery.
 * @property voltage The measured voltage of the battery.
 * @property futureStates A mapping of probable future states/dates for this battery.
 */
public final class Battery {

  public enum BatteryState {
    GOOD, WARNING, DANGER
  }

  private final BatteryState state;
  private final Date date;
  private final float voltage;
  private final Map<BatteryState, Date> futureStates;

  public Battery(BatteryState state, Date date, float voltage, Map<BatteryState, ? extends Date> futureStates) {
    Intrinsics.checkParameterIsNotNull(state, "state");
    Intrinsics.checkParameterIsNotNull(date, "date");
    Intrinsics.checkParameterIsNotNull(futureStates, "futureStates");

    this.state = state;
    this.date = date;
    this.voltage = voltage;
    // The map is stored as given, not copied, and getFutureStates returns that same instance, so
    // later changes to the caller's map show through here.
    this.futureStates = (Map) futureStates;
  }

  public final BatteryState getState() {
    return state;
  }

  public final Date getDate() {
    return date;
  }

  public final float getVoltage() {
    return voltage;
  }

  public final Map<BatteryState, Date> getFutureStates() {
    return futureStates;
  }

  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof Battery) {
        Battery other = (Battery) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==;
        // Float.hashCode below agrees with it.
        if (Intrinsics.areEqual(this.state, other.state)
            && Intrinsics.areEqual(this.date, other.date)
            && Float.compare(this.voltage, other.voltage) == 0
            && Intrinsics.areEqual(this.futureStates, other.futureStates)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    BatteryState state = this.state;
    // Fields fold in declaration order with multiplier 31, a null field counting as 0.
    int result = (state != null ? state.hashCode() : 0) * 31;
    Date date = this.date;
    result = (result + (date != null ? date.hashCode() : 0)) * 31 + Float.hashCode(this.voltage);
    Map futureStates = this.futureStates;
    return result * 31 + (futureStates != null ? futureStates.hashCode() : 0);
  }

  public String toString() {
    return "Battery(state=" + this.state + ", date=" + this.date + ", voltage=" + this.voltage + ", futureStates=" + this.futureStates + ")";
  }
}
