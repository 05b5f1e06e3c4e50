/*
 * Immutable pair of a gear number and the vehicle speed at 1000 RPM, compared and hashed on both
 * fields.
 */
package io.cytenix.motion.types;

import java.util.Objects;

public class CarGear {
    private final int gearNumber;
    private final float speedAt1000Rpm;

    public CarGear(int gearNumber, float speedAt1000Rpm) {
        this.gearNumber = gearNumber;
        this.speedAt1000Rpm = speedAt1000Rpm;
    }

    public float getSpeedAt1000Rpm() {
        return speedAt1000Rpm;
    }

    @Override
    public int hashCode() {
        return Objects.hash(gearNumber, speedAt1000Rpm);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        CarGear carGear = (CarGear) other;
        // Float.compare makes NaN speeds equal and separates 0.0 from -0.0, consistent with
        // hashCode.
        return gearNumber == carGear.gearNumber &&
                Float.compare(carGear.speedAt1000Rpm, speedAt1000Rpm) == 0;
    }

    @Override
    public String toString() {
        // Prints the speed under the label v1000 through %s, using Float's default text form.
        return String.format("CarGear{gearNumber=%d, v1000=%s}", gearNumber, speedAt1000Rpm);
    }
}
