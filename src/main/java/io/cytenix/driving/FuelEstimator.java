package io.cytenix.driving;

import io.cytenix.motion.types.FuelType;

/**
 * Estimates the fuel rate from speed, engine RPM and slope using a simple
 * engine model: the power needed at the wheels gives the engine torque,
 * which together with tabulated friction pressure and BSFC values over RPM
 * gives the fuel rate.
 *
 * <p>The acceleration is smoothed with an exponential moving average
 * (factor 0.3), and the fuel rate is integrated over time.
 */
public class FuelEstimator {

    // Last computed fuel rate.
    private float fuelRate;
    // Smoothed acceleration (EMA with factor 0.3).
    private float smoothedRate;
    // Previous speed in m/s, carried across update() calls for accel derivation.
    private float prevSpeed;
    private ObdParameter driveMode = ObdParameter.CD;
    // Engine type, selects the fuel density.
    private FuelType engineType;
    // Timestamp (ms) of the last update; -1 before the first one.
    private long lastTime;
    // Integral of the fuel rate over time (rate x hours).
    private double distance;

    // Vehicle and engine model parameters.
    private float idleFriction, rollingCoeff, dragCoeff, engineDisplacement, fuelDensity;
    private int vehicleMass;
    // Tables over the RPM breakpoints: friction pressure and BSFC, 15 entries each.
    private float[] rpmTable, fuelCurve, torqueTable;

    public FuelEstimator(FuelType engineType) {
        this.engineType = engineType;
        // -1 marks that no update has happened yet; update() replaces it with the first timestamp
        // it sees.
        this.lastTime = -1;
        this.distance = 0.0;

        this.idleFriction = 150.0f;
        this.rollingCoeff = 1.98f;
        this.dragCoeff = 0.41472f;
        this.vehicleMass = 1300;
        this.engineDisplacement = 1600.0f;

        // Each fuelCurve and torqueTable entry pairs with the rpmTable entry at the same index, so
        // all three keep 15 entries.
        this.rpmTable = new float[]{0.0f, 750.0f, 1000.0f, 1500.0f, 2000.0f, 2500.0f, 3000.0f, 3500.0f, 4000.0f,
                4500.0f, 5000.0f, 5500.0f, 6000.0f, 6500.0f, 7000.0f};
        this.fuelCurve = new float[]{1.3f, 1.4f, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 2.0f, 2.2f, 2.3f, 2.6f, 2.7f, 2.9f,
                3.1f, 3.4f};
        this.torqueTable = new float[]{300.0f, 260.0f, 250.0f, 240.0f, 230.0f, 230.0f, 230.0f, 230.0f, 235.0f, 240.0f,
                250.0f, 260.0f, 270.0f, 280.0f, 300.0f};

        // Every type other than DIESEL uses the 0.72 density.
        if (this.engineType == FuelType.DIESEL) {
            this.fuelDensity = 0.836f;
        } else {
            this.fuelDensity = 0.72f;
        }
    }

    /**
     * Runs one tick of the model when a speed is given.
     *
     * @param rpm engine RPM
     * @param speed vehicle speed in km/h (null if not measured)
     * @param timeSpeed current timestamp, in ms
     * @param slope longitudinal slope in radians
     */
    public void update(Float rpm, Float speed, long timeSpeed, Float slope) {
        // The first call sets lastTime to its own timestamp even without a speed. The first
        // interval is therefore 0, and no acceleration or fuel is derived from it.
        if (Math.abs(lastTime + 1.0f) < 0.0000001f)
            lastTime = timeSpeed;
        if (speed != null) {
            // Convert speed to m/s.
            float speedMs = speed / 3.6f;
            float add = smoothAcceleration(speedMs, timeSpeed);
            // rpm and slope are unboxed, so both must be non-null whenever speed is.
            float fuelRate = computeFuelRate(rpm.floatValue(), speedMs, add, slope.floatValue());
            // Must run before lastTime is advanced, or the elapsed interval would be 0.
            accumulateDistance(fuelRate, timeSpeed);
            lastTime = timeSpeed;
            // Calls without a speed advance neither lastTime nor prevSpeed. The next interval
            // spans them, and a gap of 10 s or more is not integrated.
            prevSpeed = speedMs;
            this.fuelRate = fuelRate;
        }
    }

    /**
     * Integrates the rate over the time since the last update. Skipped when
     * the rate is not positive or when the elapsed interval is 10 seconds or
     * more.
     *
     * @param fuelRate the most recent fuel rate estimate
     * @param timeSpeed the current timestamp, in ms
     */
    private void accumulateDistance(float fuelRate, long timeSpeed) {
        if (fuelRate <= 0.0f)
            return;
        double dt = (timeSpeed - lastTime) / 1000.0;
        // Skip gaps of 10 seconds or more.
        if (dt >= 10.0)
            return;

        // For example, a rate of 6 over 0.5 s adds 6 * 0.5 / 3600 ≈ 0.00083.
        this.distance = this.distance + fuelRate * dt / 3600.0;
    }

    /**
     * Evaluates the fuel rate for one set of inputs: the power needed at the
     * wheels gives the engine torque, which is turned into a mean effective
     * pressure and combined with the BSFC table.
     *
     * @param rpm engine RPM
     * @param speed vehicle speed, in m/s
     * @param accel smoothed acceleration, in m/s^2
     * @param slope longitudinal slope in radians
     * @return the estimated fuel rate
     */
    private float computeFuelRate(float rpm, float speed, float accel, float slope) {
        // Power at the wheels: resistance, acceleration and climbing forces times speed.
        float totalForce = (idleFriction + rollingCoeff * speed + dragCoeff * speed * speed + vehicleMass * accel
                + vehicleMass * 9.81f * sine(slope)) * speed;
        // Engine torque from power and angular speed; zero at low RPM.
        float speedReq = (rpm > 100.0f ? totalForce / (rpm * 3.1416f / 30.0f) : 0.0f);
        // BSFC at the current RPM.
        float load = Computer.interpolateFloatArray(rpmTable, torqueTable, rpm);
        // Effective pressure from torque plus friction pressure, never negative.
        float liftTorque = Math.max(0.0f, speedReq * 4.0f * 3.1416f / 100.0f / (engineDisplacement / 1000.0f)
                + Computer.interpolateFloatArray(rpmTable, fuelCurve, rpm));
        // At an rpm of 100 or less the torque term is 0 and only the friction table contributes;
        // rpm 0 gives a rate of 0. A negative pressure is clipped to 0 above, so the rate is 0 and
        // accumulateDistance() adds nothing.
        return load * liftTorque * rpm * (engineDisplacement / 1000.0f) / 1200.0f / 1000.0f / fuelDensity;
    }

    /**
     * Computes a new smoothed acceleration via exponential moving average with
     * factor 0.3. Returns the prior smoothed value when no time has passed.
     *
     * @param speed current speed in m/s
     * @param timeSpeed current timestamp, in ms
     * @return smoothed acceleration, in m/s^2
     */
    private float smoothAcceleration(float speed, long timeSpeed) {
        // Equal timestamps leave the smoothed value unchanged, which avoids a division by zero.
        if (Math.abs(timeSpeed - lastTime) > 0.0000001f) {
            // For example, going from 10 to 12 m/s over 500 ms is 4 m/s², which moves a smoothed 0
            // to 1.2.
            float inst = (speed - prevSpeed) / Math.abs(timeSpeed - lastTime) * 1000.0f;
            smoothedRate += (inst - smoothedRate) * 0.3f;
        }
        return smoothedRate;
    }

    /**
     * Sine of a single radian-valued argument on float scalar.
     */
    private float sine(float x) {
        return (float) Math.sin(x);
    }

}
