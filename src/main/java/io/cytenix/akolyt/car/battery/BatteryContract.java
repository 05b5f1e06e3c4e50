/*
 * Declares the three streams a battery presenter publishes and the immutable value types carried
 * on them. CurrentState holds one reading (state, date, voltage), and FutureState pairs a forecast
 * BatteryState with a TimeSlot, a span of days from now. The forecast stream emits a map keyed by
 * BatteryState, so each state appears at most once per emission. Every value class compares and
 * hashes by all of its fields, so instances with equal contents are interchangeable as map keys or
 * in sets.
 */
package io.cytenix.akolyt.car.battery;

import io.cytenix.akolyt.Presenter;
import io.cytenix.core.battery.Battery.BatteryState;
import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.Map;

public interface BatteryContract {

    /**
     * Errors come on their own stream as ordinary items, so a failed load does not terminate the
     * other two streams for their subscribers.
     */
    interface BatteryView extends Presenter {

        Observable<CurrentState> getCarStates();

        /**
         * Each map holds only forecast states, each key matching the state inside its FutureState;
         * an empty map means nothing worse is forecast.
         */
        Observable<Map<BatteryState, FutureState>> getFutureStates();

        Observable<Throwable> getErrors();
    }

    /**
     * Bounds are whole days from now; BatteryPresenter.calculateTimeSlot fills them with
     * consecutive multiples of five, such as 10 and 15.
     */
    final class TimeSlot {
        private final int lowerBoundDays;
        private final int upperBoundDays;

        public TimeSlot(int lowerBoundDays, int upperBoundDays) {
            this.lowerBoundDays = lowerBoundDays;
            this.upperBoundDays = upperBoundDays;
        }

        public final int getStart() {
            return this.lowerBoundDays;
        }

        public final int getEnd() {
            return this.upperBoundDays;
        }

        @Override
        public boolean equals(Object other) {
            // Identity short-cuts to true; otherwise both bounds must match exactly.
            if (this != other) {
                if (other instanceof TimeSlot) {
                    TimeSlot that = (TimeSlot) other;
                    if (this.lowerBoundDays == that.lowerBoundDays) {
                        if (this.upperBoundDays == that.upperBoundDays) {
                            return true;
                        }
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Example: TimeSlot(5, 10) hashes to 5 * 31 + 10 = 165, and equal slots always give
            // equal hashes.
            int result = this.lowerBoundDays;
            return result * 31 + this.upperBoundDays;
        }

        @Override
        public String toString() {
            return "TimeSlot(lowerBoundDays=" + this.lowerBoundDays + ", upperBoundDays=" + this.upperBoundDays + ")";
        }
    }

    final class FutureState {

        private final BatteryState state;
        private final TimeSlot timeSlot;

        public FutureState(BatteryState state, TimeSlot timeSlot) {
            this.state = state;
            this.timeSlot = timeSlot;
        }

        public final TimeSlot getTimeSlot() {
            return this.timeSlot;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof FutureState) {
                    FutureState that = (FutureState) other;
                    // Intrinsics.areEqual is null-safe: two null fields count as equal, and
                    // otherwise it defers to equals.
                    if (Intrinsics.areEqual(this.state, that.state)) {
                        if (Intrinsics.areEqual(this.timeSlot, that.timeSlot)) {
                            return true;
                        }
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // A null field contributes 0, so null state and null time slot are allowed here and in
            // equals.
            BatteryState state = this.state;
            int result;
            if (state != null) {
                result = state.hashCode();
            } else {
                result = 0;
            }

            int stateHash = result * 31;
            TimeSlot timeSlot = this.timeSlot;
            if (timeSlot != null) {
                result = timeSlot.hashCode();
            } else {
                result = 0;
            }

            return stateHash + result;
        }

        @Override
        public String toString() {
            return "FutureState(state=" + this.state + ", timeSlot=" + this.timeSlot + ")";
        }
    }

    final class CurrentState {

        private final BatteryState state;
        private final Date date;
        private final float voltage;

        public CurrentState(BatteryState state, Date date, float voltage) {
            this.state = state;
            this.date = date;
            this.voltage = voltage;
        }

        public final BatteryState getState() {
            return this.state;
        }

        public final Date getDate() {
            return this.date;
        }

        public final float getVoltage() {
            return this.voltage;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof CurrentState) {
                    CurrentState that = (CurrentState) other;
                    if (Intrinsics.areEqual(this.state, that.state)) {
                        if (Intrinsics.areEqual(this.date, that.date)) {
                            // Float.compare is used instead of ==, so NaN equals NaN while 0.0f
                            // and -0.0f differ, which matches floatToIntBits in hashCode.
                            if (Float.compare(this.voltage, that.voltage) == 0) {
                                return true;
                            }
                        }
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            BatteryState state = this.state;
            int result;
            if (state != null) {
                result = state.hashCode();
            } else {
                result = 0;
            }

            int stateHash = result * 31;
            Date date = this.date;
            if (date != null) {
                result = date.hashCode();
            } else {
                result = 0;
            }

            // Same 31-multiplier scheme as the other classes, extended by the voltage's raw bits.
            return (stateHash + result) * 31 + Float.floatToIntBits(this.voltage);
        }

        @Override
        public String toString() {
            return "CurrentState(state=" + this.state + ", date=" + this.date + ", voltage=" + this.voltage + ")";
        }
    }
}
