/*
 * Recommends a gear for each sample of rpm, speed, time, pedal and a load value, for a vehicle
 * whose gears are given as speeds per 1000 rpm. The constructor deduplicates and sorts the gears,
 * derives midpoint shift points, classifies which speed ranges they cover, and builds
 * fuel-specific rpm curves, a load-by-rpm table and per-rpm-band pedal limits. Each update call
 * detects the current gear from the speed-to-rpm ratio, adapts the pedal band, smooths
 * acceleration, derives a blended output in blendOutput and a fractional gear change in
 * computeRatioAdjust, then stores them for the getters. State carries from call to call, so update
 * must be fed samples in time order, and isGearStable and isInRange read the curve that the first
 * update builds.
 */
package io.cytenix.driving;

import io.cytenix.motion.types.CarGear;
import io.cytenix.motion.types.FuelType;
import io.cytenix.motion.types.TransmissionType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Most fields named prev or last hold values from the previous update call and are overwritten at
 * its end; prevRatio and prevAccel are replaced early, inside detectGear.
 */
public class ShiftAdvisor {

    /**
     * Detected gear plus the truncated shift pressure, or -1 when the detected gear was 0 or -1.
     */
    private int recommendedGear;

    /**
     * Points 1 to 7 of shiftCurve; the rpm axis for the shiftTable lookup and the rpm threshold of
     * the top-gear wait case in blendOutput.
     */
    private float[] curveSnapshot;
    /**
     * rpmCurveBase plus the load-dependent addition from buildRpmCurve, rebuilt on every update
     * and null until the first one.
     */
    private float[] shiftCurve;

    private TransmissionType transmission;
    private FuelType fuelType;
    /**
     * Set once in the constructor; UNKNOWN makes detectGear return -1 and computeRatioAdjust
     * return 0.
     */
    private GearCoverage state;
    /**
     * Deduplicated gears sorted ascending by speed at 1000 rpm, so gear n sits at index n-1.
     */
    private List<CarGear> gearRatios;
    /**
     * Midpoints between neighbouring gears: gearCount - 1 entries, or none with fewer than two
     * gears.
     */
    private List<Float> shiftPoints;
    private int gearCount;
    /**
     * Gear detected in the previous update; detectGear reads it before update overwrites it.
     */
    private int currentGear;
    /**
     * Smallest and largest gear speed per 1000 rpm; they start at 1000 and 0, and the coverage
     * classification may replace them with 12 and 28.
     */
    private float lowestSpeed;
    private float highestSpeed;

    //Rpm shift curve bounds, filled in based off gas or electric
    private float[] rpmSteps;
    /**
     * Load axis of shiftTable, one entry per table row.
     */
    private float[] loadSteps;
    /**
     * Rows follow loadSteps and columns follow the rpm points in curveSnapshot; blendOutput reads
     * a target from it when no special case applies.
     */
    private float[][] shiftTable;


    /**
     * Assigned only for combustion engines; for electric vehicles both stay 0, which gives one
     * pedal band and puts isShiftSafe's rpm mark at 0.
     */
    private float baseRpm;
    private float maxRpm;
    private float[] rpmCurveBase; // Base rpm curve, see buildRpmCurve()
    /**
     * Gear change per point of the rpm curve, looked up against shiftCurve: negative values ask
     * for a downshift, positive ones for an upshift. It is not built for electric vehicles, whose
     * shift advice returns before reading it.
     */
    private float[] torqueAdjust;

    /**
     * Width in rpm of each pedal band in baseline and adaptiveLimit.
     */
    private int binWidth = 500;
    /**
     * Speed points and the matching acceleration thresholds used by isCruising; the allowed
     * smoothed acceleration falls as speed rises.
     */
    float[] speedSteps = new float[]{0, 20, 60, 150};
    float[] thresholdSteps = new float[]{0.10f, 0.10f, 0.05f, 0.02f};
    /**
     * accelFactor and brakeFactor are the lookups of the latest blendOutput call; smoothedFactor
     * is kept between calls and feeds the load target of the next call.
     */
    private float accelFactor = 0, brakeFactor = 0, smoothedFactor = 0, curveFactor = 0, reserved = 0;

    /**
     * Set in update from the safety check and speed, then forced true by blendOutput when
     * accelFactor is below 1; computeRatioAdjust reads the combined value and blocks upshifts on
     * it.
     */
    private boolean highLoadFlag = false;
    /**
     * Per-call flags, cleared at the start of every update and set by detectGear or blendOutput;
     * isGearStable and isInRange read some of them after the call.
     */
    private boolean highAccelFlag = false, coastFlag = false, brakeFlag = false, holdFlag = false, overrideFlag = false, fastDropFlag = false, lowRevFlag = false, holdRevFlag = false, noReturnFlag = false, shiftWaitFlag = false;
    private boolean coastDownFlag = false, slowingFlag = false;

    /**
     * prevRatio and prevAccel are the speed-per-1000-rpm ratio and its rate from detectGear;
     * prevSpeed and prevLoad are the speed and band load of the previous update.
     */
    private float prevRatio = 0, prevAccel = 0, prevSpeed = 0, prevLoad = 0;
    private float smoothedRate = 0; // Smoothed load rate of change

    /**
     * lastPedal is the raw pedal; shiftPressure is the untruncated gear change from
     * computeRatioAdjust.
     */
    private float lastRpm = 0, lastPedal = 0, shiftPressure = 0;

    private long lastTimeMs = 0; // Last time measured

    private float accelSmoothing = 0; // Blended output of blendOutput()
    private boolean steadyFlag = false;
    /**
     * Milliseconds the load state has held across consecutive calls; 500 or more counts as steady.
     */
    private long stableTimeMs = 0;

    /**
     * Set to isAccelerating at the end of each update; during the next call it is the previous
     * value that isShiftSafe and the steady timer read.
     */
    private boolean loadFlag = false;
    /**
     * accel is the latest speed change in m/s² when speed is in km/h; the smoothed values are
     * exponential averages with factors 0.3 and 0.2.
     */
    private float accel = 0, smoothedAccel = 0, smoothedAbsAccel = 0;

    private int lockFlagA = 0, lockFlagB = 0; // Shifting is blocked while either is 1

    /**
     * Speed and acceleration lookup tables, filled in the constructor and read by blendOutput.
     */
    private float[] brakeSpeeds;
    private float[] brakeWeights;
    private float[] accelSpeeds;
    private float[] accelWeights;

    /**
     * Per rpm band: baseline only moves down, to the lowest pedal seen in that band above 1200
     * rpm, within 0..30; adaptiveLimit is the band floor used by computeBandPosition and
     * isShiftSafe.
     */
    private float[] baseline;
    private float[] adaptiveLimit;

    /**
     * Builds the shift tables from the transmission, fuel type, pedal baseline offset and OEM gears.
     */
    public ShiftAdvisor(TransmissionType transmissionType, FuelType fuelType, Float baseDifferential, List<CarGear> oemGears) {

        // Set transmission type
        if (isAutomatic(transmissionType)) transmission = TransmissionType.AUTOMATIC;
        else if (isAutomatedManual(transmissionType)) transmission = TransmissionType.AUTOMATED_MANUAL;
        else if (isVariableTransmission(transmissionType)) transmission = TransmissionType.VARIABLE_TRANSMISSION;
        else if (isUnknownTransmission(transmissionType)) transmission = TransmissionType.UNKNOWN;
        else if (isManual(transmissionType)) transmission = TransmissionType.MANUAL;
        else transmission = TransmissionType.UNKNOWN;

        // Set fuel type
        if (isGasoline(fuelType)) this.fuelType = FuelType.GASOLINE;
        else if (isElectric(fuelType)) this.fuelType = FuelType.ELECTRIC;
        else if (isDiesel(fuelType)) this.fuelType = FuelType.DIESEL;
        else if (isUnsupported(fuelType)) this.fuelType = FuelType.UNSUPPORTED;
        else this.fuelType = FuelType.UNSUPPORTED;

        // Provisional; the coverage classification below replaces it.
        state = GearCoverage.UNKNOWN;

        gearRatios = new ArrayList<CarGear>();
        shiftPoints = new ArrayList<Float>();
        // These start values let the first kept gear replace both bounds; with no usable gear they
        // stay 1000 and 0 and the classification yields UNKNOWN.
        lowestSpeed = 1000;
        highestSpeed = 0;
        gearCount = 0;
        // Use OEM gear data when available
        if (oemGears != null) {

            // Deduplicate
            List<CarGear> dedupOemGears = new ArrayList<CarGear>();
            // Gears with a speed of 0 at 1000 rpm are dropped, and a gear within 1e-7 of one
            // already kept is a duplicate, so the first of equal gears wins.
            for (CarGear gear : oemGears) {
                boolean dupe = false;

                if (gear.getSpeedAt1000Rpm() != 0) {
                    for (int i = 0; i < dedupOemGears.size(); i++) {
                        if (Math.abs(dedupOemGears.get(i).getSpeedAt1000Rpm() - gear.getSpeedAt1000Rpm()) < 0.0000001f)
                            dupe = true;
                    }
                    if (!dupe) {
                        dedupOemGears.add(gear);

                        if (gear.getSpeedAt1000Rpm() > highestSpeed)
                            highestSpeed = gear.getSpeedAt1000Rpm();

                        if (gear.getSpeedAt1000Rpm() < (float) lowestSpeed)
                            lowestSpeed = gear.getSpeedAt1000Rpm();
                    }
                }
            }

            gearCount = dedupOemGears.size();

            // Check if broken gears (2 gear defaults) are used
            if (gearCount == 2 && Math.abs((float) lowestSpeed - 12f) < 0.0000001f && Math.abs((float) highestSpeed - 28f) < 0.0000001f) {
                // Clearing the list and the bounds leaves no gears, so this case ends in UNKNOWN
                // coverage.
                lowestSpeed = 1000;
                highestSpeed = 0;
                gearCount = 0;
                dedupOemGears.clear();
            }

            // gearRatios and dedupOemGears are the same list, so the sort below also orders the
            // list the shift points are read from.
            gearRatios = dedupOemGears;

            // Sort gears
            Collections.sort(gearRatios, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSpeeds((CarGear) o1, (CarGear) o2);
                }

                // Orders ascending by speed at 1000 rpm; equal speeds were already removed by the
                // deduplication.
                public int compareSpeeds(CarGear t1, CarGear t2) {
                    if (t1.getSpeedAt1000Rpm() < t2.getSpeedAt1000Rpm())
                        return -1;
                    else
                        return 1;
                }
            });

            // Shift points are the midpoints between neighbouring sorted gears, e.g. 8 and 14 km/h
            // per 1000 rpm give 11.
            for (int i = 0; i < gearCount - 1; i++)
                shiftPoints.add((dedupOemGears.get(i).getSpeedAt1000Rpm() + dedupOemGears.get(i + 1).getSpeedAt1000Rpm()) / 2f);

        }

        // Classify which gear ranges are covered
        if ((float) lowestSpeed < 12f && (float) highestSpeed > 28f && gearCount >= 5) {
            // Needs a gear below 12, one above 28 and at least five gears; for example gears 9,
            // 14, 19, 25 and 31 give DONE.
            state = GearCoverage.DONE;
        } else if ((float) lowestSpeed < 12f) {
            // Only low gears known: the upper bound becomes 28, so detectGear's first bound check
            // uses 28 instead of the top gear.
            state = GearCoverage.LOW_ONLY;
            highestSpeed = 28f;
        } else if ((float) highestSpeed > 28f) {
            // Only high gears known: the lower bound becomes 12 for detectGear.
            state = GearCoverage.HIGH_ONLY;
            lowestSpeed = 12f;
        } else if (gearCount > 0) {
            // Gears only within 12..28: both bounds become 12 and 28.
            state = GearCoverage.MED_ONLY;
            highestSpeed = 28f;
            lowestSpeed = 12f;
        } else {
            state = GearCoverage.UNKNOWN;
        }

        // Build optimal curve for EVs or ICE
        if (this.fuelType == FuelType.ELECTRIC) {

            // EV table over rpm and load
            rpmSteps = new float[]{0f, 1000f, 2000f, 3000f, 4000f, 5000f, 6000f, 7000f};
            // The idle point, then the table's rpm steps, as for other engines: update() builds its
            // curve from it, and its points from the second one on line up with the table.
            rpmCurveBase = new float[]{0f, 0f, 1000f, 2000f, 3000f, 4000f, 5000f, 6000f, 7000f};
            loadSteps = new float[]{0f, 30f, 70f, 100f};
            shiftTable = new float[][]{
                    {0.50f, 0.50f, 0.50f, 0.50f, 0.50f, 0.50f, 0.50f, 0.50f},
                    {0.50f, 0.85f, 0.90f, 0.90f, 0.85f, 0.80f, 0.70f, 0.65f},
                    {0.50f, 0.80f, 0.91f, 0.88f, 0.90f, 0.88f, 0.82f, 0.80f},
                    {0.50f, 0.75f, 0.90f, 0.93f, 0.92f, 0.90f, 0.87f, 0.85f}
            };

        } else {

            // Idle and maximum rpm by fuel type
            if (this.fuelType == FuelType.DIESEL || this.fuelType == FuelType.UNSUPPORTED) {
                // Diesel and unsupported fuel, including a null fuel type, share the lower rpm
                // range.
                baseRpm = 800f;
                maxRpm = 4500f;
            } else {
                baseRpm = 850f;
                maxRpm = 6000f;
            }

            // Points spread between idle and top rpm; for gasoline (850 to 6000) they are 850,
            // 1004.5, 1159, 1571, 1983, 2395, 2910 and 6000.
            rpmCurveBase = new float[]{
                    baseRpm,
                    baseRpm + (maxRpm - baseRpm) * 0.03f,
                    baseRpm + (maxRpm - baseRpm) * 0.06f,
                    baseRpm + (maxRpm - baseRpm) * 0.14f,
                    baseRpm + (maxRpm - baseRpm) * 0.22f,
                    baseRpm + (maxRpm - baseRpm) * 0.30f,
                    baseRpm + (maxRpm - baseRpm) * 0.40f,
                    maxRpm
            };

            // One value per rpmCurveBase point, so this array and the output of buildRpmCurve both
            // have eight entries.
            torqueAdjust = new float[]{-2f, -2f, -1f, 0f, 0f, 1f, 2f, 2f};

            rpmSteps = new float[]{
                    rpmCurveBase[1],
                    rpmCurveBase[2],
                    rpmCurveBase[3],
                    rpmCurveBase[4],
                    rpmCurveBase[5],
                    rpmCurveBase[6],
                    rpmCurveBase[7]
            };

            // Rows for load 0, 85 and 100; the last row holds lower values than the first two.
            loadSteps = new float[]{0f, 85f, 100f};

            // Seven columns, one per curveSnapshot rpm point; every row falls to 0 at the top rpm
            // point.
            shiftTable = new float[][] {
                    {0.40f, 0.75f, 1.00f, 1.00f, 0.75f, 0.40f, 0.00f},
                    {0.40f, 0.75f, 1.00f, 1.00f, 0.75f, 0.40f, 0.00f},
                    {0.30f, 0.45f, 0.60f, 0.60f, 0.45f, 0.30f, 0.00f}
            };

        }

        // Others
        brakeSpeeds = new float[]{
                0F,
                80F,
                110F,
                130F,
                200F
        };
        // Weight 1 up to speed 110, 0.9 at 130 and 0 at 200; a brakeFactor below 1 sets brakeFlag
        // in blendOutput.
        brakeWeights = new float[]{1F, 1F, 1F, 0.9F, 0F};
        // Paired with accelWeights: acceleration from -1.5 up weighs 1 and -4 weighs 0; a weight
        // below 1 sets highAccelFlag.
        accelSpeeds = new float[]{-4F, -1.5F, 100F};
        accelWeights = new float[]{0F, 1F, 1F};

        // One band per binWidth rpm
        baseline = new float[(int) ((maxRpm - baseRpm) / binWidth) + 1];
        // One band per 500 rpm above idle, plus one: gasoline gives 5150 / 500 = 10.3, truncated
        // to 10, so 11 bands; diesel gives 8.
        adaptiveLimit = new float[baseline.length];

        // Initial pedal baseline, offset from the given value when present
        float pedalDefault = 30F;
        // A null or negative offset keeps 30; an offset of 5 starts every band at 15.
        if (baseDifferential != null && baseDifferential >= 0F)
            pedalDefault = 10F + baseDifferential;

        // Both arrays start equal, so the limit begins at the baseline and changes only through
        // updateBandLimit.
        for (int i = 0; i < baseline.length; i++) {
            baseline[i] = pedalDefault;
            adaptiveLimit[i] = pedalDefault;
        }

        // Reset flags
        highLoadFlag = false;
        highAccelFlag = false;
        coastFlag = false;
        brakeFlag = false;
        holdFlag = false;
        overrideFlag = false;
        fastDropFlag = false;
        lowRevFlag = false;
        holdRevFlag = false;
        noReturnFlag = false;
        shiftWaitFlag = false;
        coastDownFlag = false;
        slowingFlag = false;

        // Done
    }

    /**
     * Copies rpmCurveBase and adds an rpm amount, looked up from loadSim, to points 4 to 7, so
     * only the upper part of the curve moves. Working on a copy keeps rpmCurveBase unchanged
     * between calls.
     */
    private float[] buildRpmCurve(float loadSim) {
        float[] curveAdjust = rpmCurveBase.clone();
        float rpmAdd = Computer.interpolateFloatArray(new float[]{0F, 0.2966972F}, new float[]{0, 3000f}, loadSim);
        curveAdjust[4] += rpmAdd;
        curveAdjust[5] += rpmAdd;
        curveAdjust[6] += rpmAdd;
        curveAdjust[7] += rpmAdd;
        return curveAdjust;
    }

    // Compute gear shift values
    public int update(float rpm, float speed, long speedTime, float throttlePedal, float loadSim) {

        // set defaults

        highAccelFlag = false;
        // Flags from the previous call would otherwise leak into this one; highLoadFlag is
        // reassigned later in the call and steadyFlag carries over to the next.
        coastFlag = false;
        brakeFlag = false;
        overrideFlag = false;
        fastDropFlag = false;
        lowRevFlag = false;
        noReturnFlag = false;

        holdFlag = false;
        holdRevFlag = false;

        shiftWaitFlag = false;
        coastDownFlag = false;
        slowingFlag = false;

        // Detect the current gear (-1 if none)
        int currentGear = detectGear(rpm, speed, speedTime);

        // compute sheduled load

        float absoluteThrottleLoad = 0;

        // A negative pedal means no throttle input: the band load stays 0 and the pedal bands are
        // left unchanged.
        if (throttlePedal > -0.0000001f) { // Only when throttle input is available

            // modify limit first

            updateBandLimit(throttlePedal, rpm);

            // pedal position within the adaptive band

            absoluteThrottleLoad = computeBandPosition(throttlePedal, rpm);
        }

        // calculate acceleration and then throttle acceleration (+ rate of change)

        updateSpeed(speedTime, speed);
        // Both rate updates divide by the time since lastTimeMs, which advances only at the end of
        // update, so they must run before that.
        updateRateOfChange(speedTime, absoluteThrottleLoad, speed);

        // Rebuilt from loadSim before blendOutput and computeRatioAdjust read it.
        shiftCurve = buildRpmCurve(loadSim);

        curveSnapshot = new float[]{
                shiftCurve[1],
                shiftCurve[2],
                shiftCurve[3],
                shiftCurve[4],
                shiftCurve[5],
                shiftCurve[6],
                shiftCurve[7]
        };

        //Determine if shift is safe

        boolean shiftingSafe = isShiftSafe(throttlePedal, rpm, lastPedal, accel, lastRpm, loadFlag);

        // Provisional; blendOutput may force it true before computeRatioAdjust reads it.
        highLoadFlag = shiftingSafe && (rpm > 1000f && speed > 3f);

        boolean isAccelerating = false;

        // check if not slowing down and pedal pressed (so not coasting) or rpm < 300, and have speed

        if ((accel > -2f) && ((shiftingSafe && (rpm > 1000f && speed > 0f)) || (rpm < 300f && speed > 0f)))
            isAccelerating = true;

        // The timer grows only when this call and the previous one both count as accelerating;
        // four calls 200 ms apart reach 200, 400 and then 600 ms, so the fourth turns steady.
        if (isAccelerating && loadFlag)
            stableTimeMs += speedTime - lastTimeMs;
        else
            stableTimeMs = 0;

        boolean wasSteadyLoad = steadyFlag;
        boolean isSteadyLoad = (stableTimeMs >= 500);

        // Must run before computeRatioAdjust, because it sets coastFlag, shiftWaitFlag and
        // highLoadFlag, which the shift advice reads.
        accelSmoothing = blendOutput(absoluteThrottleLoad,
                rpm,
                speed,
                isAccelerating,
                isSteadyLoad,
                currentGear);

        float doShift = computeRatioAdjust(rpm,
                currentGear,
                isAccelerating,
                isSteadyLoad);

        int destinationGear = adjustGear(currentGear, doShift);

        // History for the next call; lastRpm and lastTimeMs may change only after detectGear,
        // isShiftSafe, the rate updates and blendOutput have read the old values.
        lastRpm = rpm;
        lastPedal = throttlePedal;
        shiftPressure = doShift;

        recommendedGear = destinationGear;

        steadyFlag = isSteadyLoad;
        loadFlag = isAccelerating;

        this.currentGear = currentGear;
        prevSpeed = speed;
        prevLoad = absoluteThrottleLoad;
        lastTimeMs = speedTime;

        // The advice is read through getRecommendedGear and the other getters; the return value
        // carries none of it.
        return 0;
    }

    /**
     * Truncates the pressure toward zero before adding it: from gear 4, -1.5 gives 3 and 1.7 gives
     * 5; a detected gear of 0 or -1 gives -1.
     */
    private int adjustGear(int destinationGear, float doShift) {
        if (destinationGear == -1 || destinationGear == 0)
            return -1;
        else {
            if (doShift < 0f)
                return destinationGear + ceilingToInt(doShift);
            else
                return destinationGear + floorToInt(doShift);
        }
    }

    /**
     * True when the smoothed acceleration is below the speed-dependent threshold from speedSteps
     * and thresholdSteps and the last sample had over 500 rpm and a speed over 5, all from the
     * latest update.
     */
    public boolean isCruising() {
        return (Math.abs(
                smoothedAccel
        ) < Computer.interpolateFloatArray(
                speedSteps,
                thresholdSteps,
                prevSpeed)
                && lastRpm > 500f
                && prevSpeed > 5f
        );
    }

    /**
     * Needs at least one update call, since it reads shiftCurve. Pressure beyond ±1 means
     * unstable; otherwise a steady load, an rpm strictly between curve points 2 and 5, or one of
     * the listed flags makes it stable.
     */
    public boolean isGearStable() {
        if ((shiftPressure < -1f) || (shiftPressure > 1f))
            return false;
        else
            return (steadyFlag || (lastRpm > shiftCurve[2]
                    && lastRpm < shiftCurve[5])
                    || shiftWaitFlag
                    || coastFlag
                    || lowRevFlag
                    || holdRevFlag);
    }

    /**
     * Stricter than isGearStable: pressure must be zero within 1e-7 and rpm within curve points 3
     * and 4 inclusive, 1571 to 1983 for gasoline with no load addition.
     */
    public boolean isInRange() {
        if ((shiftPressure < -0.0000001f) || (shiftPressure > 0.0000001f))
            return false;
        else
            return (steadyFlag || (lastRpm >= shiftCurve[3]
                    && lastRpm <= shiftCurve[4])
                    || shiftWaitFlag
                    || coastFlag
                    || lowRevFlag
                    || holdRevFlag);
    }

    public int getRecommendedGear() {
        return recommendedGear;
    }

    public int getCurrentGear() {
        return currentGear;
    }

    public float getAccelSmoothing() {
        return accelSmoothing;
    }

    /**
     * Both values come from the latest update: a steady load and a blended output above 0.9.
     */
    public boolean isSteadyHighLoad() {
        return steadyFlag && accelSmoothing > 0.9d;
    }

    public boolean isLoadFlag() {
        return loadFlag;
    }

    public float getShiftPressure() {
        return shiftPressure;
    }

    /**
     * Skips the update when no time has passed, so a repeated timestamp keeps the previous accel.
     * Speed is divided by 3.6 (km/h to m/s): 10 km/h gained in 0.5 s gives about 5.56 m/s².
     */
    private void updateSpeed(long speedTime, float speed) {
        float tMS = ((float) (speedTime - lastTimeMs)) / 1000f;
        if (tMS > 0.0000001f) {
            accel = ((speed - prevSpeed) / 3.6f / tMS);
            // Each sample moves the average 30% of the way toward the new accel.
            smoothedAccel += 0.3f * (accel - smoothedAccel);
            // The absolute average changes only while speed is above 0.
            if (speed > 0.0000001f)
                smoothedAbsAccel += 0.2f * (Math.abs(
                        accel
                ) - smoothedAbsAccel);
        }
    }

    /**
     * Smooths the absolute change of band load per second with factor 0.2, under the same
     * elapsed-time rule as updateSpeed; a load rising from 20 to 50 in 0.5 s gives a raw rate of
     * 60.
     */
    public void updateRateOfChange(long speedTime, float inputLoad, float speed) {

        float tMS = ((float) (speedTime - lastTimeMs)) / 1000f;
        if (tMS > 0.0000001f) {

            float absDif = Math.abs(inputLoad - prevLoad);
            float loadRate = absDif / tMS;

            float[] rateXWeight = new float[]{0f, 20f, 60f, 150f};
            float[] rateYWeight = new float[]{0.2f, 0.4f, 1f, 1f};

            float newRate = loadRate * 1f;
            smoothedRate += 0.2f * (newRate - smoothedRate);

        }

    }

    /**
     * Returns a fractional gear change, negative for down: it is looked up from torqueAdjust at
     * the current rpm on shiftCurve, then limited by load, coasting, the lowest allowed gear, the
     * top gear and the rpm the next lower gear would reach. Variable transmissions and electric
     * vehicles get 0.
     */
    private float computeRatioAdjust(float currentRpm, int currentGear, boolean isLoad, boolean isSteadylowGearLoad) {

        // VT Shifting

        if (transmission == TransmissionType.VARIABLE_TRANSMISSION)
            return 0f;

        // EV Shifting

        if (fuelType == FuelType.ELECTRIC)
            return 0f;

        // no gear detected, shifting locked or gears unknown

        if (currentGear == 0 || currentGear == -1 || lockFlagA == 1 || lockFlagB == 1 || state == GearCoverage.UNKNOWN)
            return 0f;

        // Begin arithmetic

        float result = Computer.interpolateFloatArray(shiftCurve, torqueAdjust, currentRpm);

        // Any load signal makes an upshift result 0 while still letting downshifts through.
        if (isLoad || highLoadFlag || isSteadylowGearLoad) {

            // Block upshifts under load

            if (result > 0f)
                return 0f;

        }

        if (result < 0f) {

            // Both branches give 0, so coasting cancels every downshift.
            if (coastFlag) {

                // Prevent downshifts while coasting

                result = (currentGear == 3) ? 0f : 0f;

                return result;
            }

            // With low gears known, the advice avoids going below 2nd except in the idle case
            // below.
            if (state == GearCoverage.LOW_ONLY || state == GearCoverage.DONE) {

                // Prevent downshifts below 2nd gear

                if (currentGear + result < 2f) {

                    if (currentGear == 1)
                        result = 0f;

                    else if (currentGear == 2) {

                        // From 2nd, a result of -2 or lower below idle rpm gives -2, which
                        // adjustGear turns into a recommended gear of 0.
                        if (result <= -2f && currentRpm < rpmCurveBase[0]) {

                            // Below idle rpm, drop two gears

                            result = -2f;
                        } else result = 0f;

                    } else {
                        // From 3rd up, a drop of more than one is cut to reach 2nd: gear 3 with
                        // -1.5 gives -1, gear 4 with -2.5 gives -2.
                        if (result < -1f)
                            result = Math.min(0, 2 - currentGear);
                    }

                }

            } else {

                //Prevent shifting below 1st.
                if (currentGear + result < 1f)
                    result = Math.min(0, 1 - currentGear);

            }

        }

        // shiftWaitFlag comes from blendOutput earlier in this update; with full or high coverage
        // the upshift is capped at the top gear, so six gears, gear 5 and result 2 give 1.
        if (result > 0f) {

            // Block upshifts while waiting at the top gear
            if (shiftWaitFlag) {
                result = 0f;
            }

            // Prevent shifting over the gear limit
            else if ((state == GearCoverage.DONE || state == GearCoverage.HIGH_ONLY) && (currentGear + result >= gearCount))
                result = (gearCount - currentGear);
        }

        // Gear n sits at index n-1, so the first lookup below reads the current gear and the
        // second the gear below it; the guard requires gear 3 or higher.
        if (result < 0f && (currentGear > 2 && gearRatios.size() > (currentGear - 2))) {

            // Halve the downshift if the next lower gear would already call for an upshift

            float prevGearRatio = gearRatios.get(currentGear - 1).getSpeedAt1000Rpm();
            float prevPrevGearRatio = gearRatios.get(currentGear - 2).getSpeedAt1000Rpm();
            // Speed in the current gear at the rpm of curve point 2: 1159 rpm at 20 per 1000 rpm
            // gives 23.18.
            float targetSpeed = (shiftCurve[2]) * prevGearRatio / 1000f;

            // The rpm that speed gives in the gear below, 23.18 * 1000 / 14 ≈ 1656 for a gear of
            // 14, looked up against torqueAdjust.
            float prevGearCorrelation = Computer.interpolateFloatArray(shiftCurve, torqueAdjust, targetSpeed * 1000f / prevPrevGearRatio);

            // Halving keeps the sign: -2 becomes -1, and adjustGear then applies one gear down.
            if (prevGearCorrelation > 0.5f)
                result /= 2;

        }

        // Sending back results
        return result;
    }

    private float blendOutput(float inputLoad, float currentRpm, float speed, boolean isLoad, boolean isSteadyLoad, int currentGear) {
        // Starts at slow (weight 3); the branches below choose the mode and so how quickly the
        // output follows the new value.
        ResponseMode mediumMode = new ResponseMode("slow");

        float result = Computer.interpolateFloatArray(accelSpeeds, accelWeights, accel);

        // result keeps this value into the combination below, so the branches that use *= multiply
        // accelFactor by smoothedFactor.
        accelFactor = result;

        // Hard deceleration gives a weight under 1 and marks both high load and high acceleration
        // for this call.
        if (result < 1f) {

            highLoadFlag = true;
            highAccelFlag = true;
        } else
            highAccelFlag = false;

        brakeFactor = Computer.interpolateFloatArray(
                brakeSpeeds,
                brakeWeights,
                speed);

        if (brakeFactor < 1f) {

            brakeFlag = true;
        }

        float target;

        // The cases are tried in order and the first match sets the target; near standstill at low
        // rpm comes before all of them.
        if (speed < 1f && currentRpm < 1000f) {

            overrideFlag = true;
            target = 0.75f;

        } else {

            if (!isSteadyLoad) {

                if (speed < 2f && currentRpm > 1000f && Math.abs(smoothedAccel) < 0.1f) {

                    fastDropFlag = true;
                    // Falls linearly with rpm: 1600 rpm gives 2400 * 0.75 / 3000 = 0.6, and 4000
                    // rpm gives 0.
                    target = (4000f - currentRpm) * 0.75f / (3000f);

                } else if (speed < 20f && accel < 0.2f && smoothedAbsAccel < 0.2f && currentRpm < 1200f) {

                    coastFlag = true;
                    target = 1f;

                } else if (speed < 15f && currentRpm < 2500f) {

                    lowRevFlag = true;
                    // Math.max picks 1, so the low-rev target is 1.
                    target = Math.max(1f, 0.75f);

                } else if (currentGear == 0 && speed < 15f && smoothedAccel <= 0f) {

                    holdRevFlag = true;
                    target = 1f;

                } else if (speed < 18f && currentRpm < 1000f && inputLoad < 50 && accel <= 0f) {

                    holdRevFlag = true;
                    target = 1f;

                } else if ((currentGear >= gearCount
                        || (speed > 80f && currentGear <= 0
                        && prevRatio > highestSpeed + 3f
                        && prevAccel < 1f)) && currentRpm > curveSnapshot[2]) {

                    // Top-gear wait: at or above gearCount, or fast with no gear and a ratio more
                    // than 3 above the top gear, with rpm above curveSnapshot[2]; prevRatio and
                    // prevAccel already hold this call's values from detectGear.
                    shiftWaitFlag = true;
                    target = 1f;

                } else if (currentGear == 0 && speed > 18f && smoothedAccel <= -0.2f && !noReturnFlag) {

                    // noReturnFlag comes from this call's detectGear; when it is set, both
                    // coasting cases are skipped.
                    coastDownFlag = true;
                    target = 0.75f;

                } else if (currentGear == 0 && speed >= 18f && !noReturnFlag) {

                    slowingFlag = true;
                    target = 0.75f;

                } else {

                    if (isLoad) {
                        // Moves halfway from the last smoothedFactor toward 1: 0.6 gives 0.8.
                        target = (smoothedFactor + ((1 - smoothedFactor) / 2));
                    } else {

                        // lookup shiftTable
                        target = Computer.interpolateFloatArrayHZ(curveSnapshot, loadSteps, shiftTable, currentRpm, inputLoad);
                    }
                }

            } else {

                // A steady load skips every case, with target 1.
                target = 1f;

            }
        }

        float fBaseRpm = 0.3f;

        // The lower x point of the mapping below is 0.3 up to speed 20, 0.15 at 60 and 0 from 90
        // on.
        float fLoPedalMod = Computer.interpolateFloatArray(
                new float[]{0f, 20f, 60f, 90f, 150f},
                new float[]{fBaseRpm, fBaseRpm, fBaseRpm / 2f, 0f, 0f},
                speed);

        float[] rpmBandX = {fLoPedalMod, 0.75f, 1f};
        float[] rpmBandY = {0f, 0.75f, 1f};

        // Targets of 0.75 and 1 map to themselves, and a target at the lower x point maps to 0.
        smoothedFactor = Computer.interpolateFloatArray(
                rpmBandX,
                rpmBandY,
                target);

        // fastDropFlag outranks every other flag and takes smoothedFactor without accelFactor.
        if (fastDropFlag) {
            mediumMode.setMode("high");
            result = smoothedFactor;

        } else {

            if (brakeFlag || shiftWaitFlag) {

                mediumMode.setMode("medium");
                // A braking speed range or a top-gear wait scales by brakeFactor at medium weight.
                result = smoothedFactor * brakeFactor;

            } else {

                if (highAccelFlag || coastDownFlag || holdRevFlag || isSteadyLoad || isLoad) {

                    // With high acceleration alone, result stays accelFactor; it is multiplied
                    // only together with coastDownFlag or holdRevFlag.
                    if (highAccelFlag) {
                        mediumMode.setMode("high");

                        if (coastDownFlag || holdRevFlag)
                            result *= smoothedFactor;

                    } else if (isSteadyLoad) {

                        mediumMode.setMode("high");
                        // A steady load forces full output.
                        result = 1f;

                    } else if (isLoad) {

                        mediumMode.setMode("high");
                        result *= smoothedFactor;

                    } else {

                        mediumMode.setMode("medium");
                        result *= smoothedFactor;
                    }

                } else {

                    if (lowRevFlag) {

                        mediumMode.setMode("high");
                        result = smoothedFactor;

                    } else if (coastFlag) {

                        mediumMode.setMode("medium");
                        result = smoothedFactor;

                    } else if (overrideFlag) {

                        mediumMode.setMode("medium");
                        result *= smoothedFactor;

                    } else {

                        // The remaining cases scale by brakeFactor; slowing uses the slowest
                        // weight.
                        if (slowingFlag) {
                            mediumMode.setMode("slow");
                            result = smoothedFactor * brakeFactor;
                        } else {
                            mediumMode.setMode("high");
                            result = smoothedFactor * brakeFactor;
                        }
                    }
                }
            }

        }

        // Reduce the output as the smoothed acceleration grows
        if (lastRpm > 500f && prevSpeed > 5f && !isSteadyLoad && !isLoad) {

            // lastRpm and prevSpeed in the test above still hold the previous call's values. The
            // scale is 1 up to fullScaleLimit and 0 at zeroScaleLimit of smoothedAbsAccel; at
            // speed 20 these limits are 1 and 5.
            float[] accelSpeedSteps = {0f, 20f, 60f, 150f};

            float fullScaleLimit = Computer.interpolateFloatArray(accelSpeedSteps, new float[]{2f, 1f, 0.2f, 0.0001f}, speed);
            float zeroScaleLimit = Computer.interpolateFloatArray(accelSpeedSteps, new float[]{5f, 5f, 2.5f, 1.5f}, speed);

            float accelScale = Computer.interpolateFloatArray(
                    new float[]{0f, fullScaleLimit, zeroScaleLimit},
                    new float[]{1f, 1f, 0f},
                    Math.abs(smoothedAbsAccel));

            result *= accelScale;
            // Only this branch writes curveFactor, so it keeps the last scale applied.
            curveFactor = accelScale;
        }

        // Done
        return mediumMode.blend(accelSmoothing, result);
    }

    /**
     * Adapts the current rpm band: a pedal below the band's limit above 1200 rpm pulls the limit
     * down to it, and the baseline too if lower, within 0..30, with the limit kept within baseline
     * + 10. Otherwise a positive limit creeps up by 0.02 per call until it reaches baseline + 10,
     * and a limit at 0 stays there.
     */
    private void updateBandLimit(float inputLoad, float currentRpm) {

        // Band index capped at the last band: gasoline at 2400 rpm gives (2400 - 850) / 500 = 3.1,
        // so band 3; 7000 rpm gives 12, capped to 10.
        int rpmCurrentBand = Math.min((int) ((currentRpm - baseRpm) / (float) binWidth), (int) ((maxRpm - baseRpm) / (float) binWidth));
        // Below idle, the (int) cast truncates toward zero, and values such as -1 at 300 rpm are
        // raised to 0.
        rpmCurrentBand = Math.max(0, rpmCurrentBand);

        // if greater than base and less than limit
        if ((inputLoad >= -0.0000001f) && inputLoad < adaptiveLimit[rpmCurrentBand] && currentRpm > 1200f) {

            // lower the limit to the current pedal, clamped to 0..30

            adaptiveLimit[rpmCurrentBand] = Math.min(30f, inputLoad);
            adaptiveLimit[rpmCurrentBand] = Math.max(adaptiveLimit[rpmCurrentBand], 0f);

            if (inputLoad < baseline[rpmCurrentBand]) {

                // modify baseline

                baseline[rpmCurrentBand] = Math.min(30f, inputLoad);
                baseline[rpmCurrentBand] = Math.max(baseline[rpmCurrentBand], 0f);

                for (int i = 0; i < adaptiveLimit.length; i++) {
                    if (adaptiveLimit[rpmCurrentBand] > (baseline[rpmCurrentBand] + 10f)) {
                        adaptiveLimit[rpmCurrentBand] = baseline[rpmCurrentBand] + 10f;
                    }
                }
            }
        } else if (adaptiveLimit[rpmCurrentBand] > 0.0000001f && adaptiveLimit[rpmCurrentBand] < baseline[rpmCurrentBand] + 10f) {
            // Recovering by 10 takes 500 calls.
            adaptiveLimit[rpmCurrentBand] += 0.02f;
        }

    }

    /**
     * Rejects at once a pedal rise over 1, or pedal and rpm both rising while accelerating. Below
     * 80% of maxRpm (4800 for gasoline, 3600 for diesel), it allows the band limit plus 7 when rpm
     * fell by over 20 or load was already flagged, else the limit plus 4 with both rpm values
     * under the mark. If the first case's rpm test holds but the pedal is too high, the second
     * case is not tried.
     */
    private boolean isShiftSafe(float inputLoad, float currentRpm, float lastLoad, float accel, float lastRpm, boolean isLoad) {

        float maxSafetyMarginRpmRatio = 0.8f;

        float maxPedalDifference = 1f;
        float maxLoadDifference = 7f;
        float maxStandardDifference = 4f;

        float loadDifference = inputLoad - lastLoad;

        // pedal rising, or pedal and rpm rising while accelerating

        if (loadDifference > maxPedalDifference || (accel > 0f && (loadDifference > 0 && currentRpm - lastRpm > 0))) {
            return false;
        }

        // Begin arithmetic

        int rpmCurrentBand = Math.min((int) ((currentRpm - baseRpm) / (float) binWidth), (int) ((maxRpm - baseRpm) / (float) binWidth));
        rpmCurrentBand = Math.max(0, rpmCurrentBand);

        // rpm dropping or under load

        if (lastRpm <= maxRpm * maxSafetyMarginRpmRatio && ((lastRpm - currentRpm) > 20f || isLoad)) {

            if (inputLoad <= adaptiveLimit[rpmCurrentBand] + maxLoadDifference) {

                return true;

            }

        } else if (lastRpm <= maxRpm * maxSafetyMarginRpmRatio && currentRpm <= maxRpm * maxSafetyMarginRpmRatio) {

            if (inputLoad <= adaptiveLimit[rpmCurrentBand] + maxStandardDifference) {

                return true;
            }

        }

        return false;
    }

    /**
     * Rescales the pedal so the band's adaptive limit becomes 0 and 100 stays 100, clamped to
     * 0..100: limit 20 and pedal 60 give 40 / 80 * 100 = 50, and a pedal at or below the limit
     * gives 0.
     */
    private float computeBandPosition(float inputLoad, float currentRpm) {

        int rpmCurrentBand = Math.min((int) ((currentRpm - baseRpm) / (float) binWidth), (int) ((maxRpm - baseRpm) / (float) binWidth));
        rpmCurrentBand = Math.max(0, rpmCurrentBand);

        // Begin arithmetic

        float rpmFloor = adaptiveLimit[rpmCurrentBand];

        // Pedal position above the band floor, as percent

        float bandPosition = (inputLoad - rpmFloor) / (100 - rpmFloor) * 100f;
        bandPosition = Math.min(Math.max(bandPosition, 0), 100);

        // Done
        return bandPosition;
    }

    /**
     * Returns -1 for no gear, 0 when the ratio fits no gear plausibly, or a gear number from 1 up;
     * it also updates prevRatio and prevAccel and may set holdFlag and noReturnFlag. The
     * currentGear and lastRpm it reads still hold the previous call's values.
     */
    private int detectGear(float currentRpm, float speed, long speedTime) {
        int result = -1;

        float lastResult = prevRatio;
        // Speed per 1000 rpm, the unit of the gear list: 50 at 2500 rpm gives 20.
        float currentRatio = computeSpeedRatio(currentRpm, speed);
        float decAccel = computeRate(prevRatio, currentRatio, speedTime);
        // The new rate weighs twice the previous one: previous 0.6 and new 1.2 give (0.3 + 1.2) /
        // 1.5 = 1.0.
        float accel = ((prevAccel * 0.5f) + decAccel) / 1.5f;

        // Stored before the UNKNOWN return, so the history keeps moving even without gears.
        prevRatio = currentRatio;
        prevAccel = decAccel;

        if (state == GearCoverage.UNKNOWN)
            return -1;

        if (currentRpm < 500) {
            result = -1;
        } else {
            result = 1;

            // Shift points ascend, so the last one the ratio exceeds wins: with points 11 and 17,
            // ratio 15 gives gear 2 and ratio 20 gives gear 3.
            for (int i = 0; i < shiftPoints.size(); i++) {
                if (currentRatio > shiftPoints.get(i))
                    result = i + 2;
            }

            // && binds tighter than ||, so each speed clause is its own group, and any true group
            // marks the ratio as no gear (0).
            if (currentRatio < (float) lowestSpeed - 3f
                    || currentRatio > (float) highestSpeed + 5f
                    || speed < (float) lowestSpeed + 2f
                    && result > 1
                    || speed > (float) lowestSpeed + 2f
                    && currentRpm < baseRpm * 1.05f
                    || speed > (float) lowestSpeed + 2f
                    && decAccel < 0.5f
                    && currentRpm - lastRpm < 20f
                    && currentRpm < baseRpm * 1.15f) {
                result = 0;
            }

            // Repeats the bound check against the actual first and last gears, since lowestSpeed
            // and highestSpeed may have been replaced by 12 and 28.
            if (currentRatio < gearRatios.get(0).getSpeedAt1000Rpm() - 3f
                    || currentRatio > gearRatios.get(gearRatios.size() - 1).getSpeedAt1000Rpm() + 5f)
                result = 0;

            // A fast-changing ratio must match a gear change; otherwise holdFlag is raised.
            if (accel > 1f) { // check if ratio can fit as gear

                // With an unusable previous or new gear, a previous gear of 0 keeps the result at
                // 0; otherwise only holdFlag changes and the result is returned as computed.
                if (result <= 0 || currentGear <= 0 || gearRatios.size() < currentGear || gearRatios.size() < result) {

                    if (currentGear == 0) {

                        holdFlag = false;
                        result = 0;
                    } else {

                        holdFlag = true;
                    }

                } else {

                    float rateOfChange = lastResult - currentRatio; //going down is -, going up it's +
                    // Difference between the previous and new gears' speeds per 1000 rpm; the
                    // ratio drop must lie strictly within 0.5 of it, so going from gear 3 at 14 to
                    // gear 2 at 8 needs a drop between 5.5 and 6.5.
                    float targetGearRatio = gearRatios.get(currentGear - 1).getSpeedAt1000Rpm() - gearRatios.get(result - 1).getSpeedAt1000Rpm();

                    if (!(rateOfChange - targetGearRatio > -0.5f && rateOfChange - (gearRatios.get(currentGear - 1).getSpeedAt1000Rpm() - gearRatios.get(result - 1).getSpeedAt1000Rpm()) < 0.5f)) {

                        // ratio change doesn't match a gear change: hold the current gear

                        if (currentGear == 0) {
                            holdFlag = false;
                            result = 0;
                        } else {
                            holdFlag = true;
                        }
                    }

                }

            }

            // No gear, but a ratio above the lowest gear: a slowly changing ratio above 105% of
            // idle rpm (892.5 for gasoline) gives -1 and noReturnFlag, which turns off the
            // coasting cases in blendOutput.
            if (result == 0 && currentRatio > lowestSpeed) {

                // no gear matched while the ratio changes slowly above idle

                if (accel < 1f && currentRpm > baseRpm * 1.05f) {

                    noReturnFlag = true;
                    result = -1;
                }
            }

        }

        return result;
    }

    /**
     * Absolute change of the two values divided by 3.6 and by the seconds since lastTimeMs; with
     * no elapsed time it returns prevAccel. A ratio change of 3.6 over 0.5 s gives 2.
     */
    private float computeRate(float lastAccel, float speed, long speedTime) {

        float timeElapsedMs = ((float) (speedTime - lastTimeMs)) / 1000f;

        if (Math.abs(timeElapsedMs) < 0.0000001f)
            return prevAccel;
        else {
            float speedDifference = Math.abs(speed - lastAccel) / 3.6f;
            return speedDifference / timeElapsedMs;
        }

    }

    /**
     * Needs known coverage and at least three distinct gears.
     */
    public boolean hasEnoughGears() {
        return state != GearCoverage.UNKNOWN && gearCount > 2;
    }

    private static boolean isGasoline(FuelType fuelType) {
        if (fuelType != null && fuelType == FuelType.GASOLINE)
            return true;
        else
            return false;
    }

    private static boolean isElectric(FuelType fuelType) {
        if (fuelType != null && fuelType == FuelType.ELECTRIC)
            return true;
        else
            return false;
    }

    private static boolean isDiesel(FuelType fuelType) {
        if (fuelType != null && fuelType == FuelType.DIESEL)
            return true;
        else
            return false;
    }

    /**
     * A null fuel type counts as unsupported, so the constructor maps it to UNSUPPORTED.
     */
    private static boolean isUnsupported(FuelType fuelType) {
        if (fuelType == null || fuelType == FuelType.UNSUPPORTED)
            return true;
        else
            return false;
    }

    private static boolean isManual(TransmissionType transmissionType) {
        if (transmissionType != null && transmissionType == TransmissionType.MANUAL)
            return true;
        else
            return false;
    }

    private static boolean isAutomatic(TransmissionType transmissionType) {
        if (transmissionType != null && transmissionType == TransmissionType.AUTOMATIC)
            return true;
        else
            return false;
    }

    private static boolean isAutomatedManual(TransmissionType transmissionType) {
        if (transmissionType != null && transmissionType == TransmissionType.AUTOMATED_MANUAL)
            return true;
        else
            return false;
    }

    private static boolean isVariableTransmission(TransmissionType transmissionType) {
        if (transmissionType != null && transmissionType == TransmissionType.VARIABLE_TRANSMISSION)
            return true;
        else
            return false;
    }

    /**
     * A null transmission counts as unknown, and this test runs before isManual in the
     * constructor.
     */
    private static boolean isUnknownTransmission(TransmissionType transmissionType) {
        if (transmissionType == null || transmissionType == TransmissionType.UNKNOWN)
            return true;
        else
            return false;
    }

    /**
     * ceil for negative values and floor for positive ones make adjustGear truncate toward zero:
     * ceil(-1.5) is -1.
     */
    private static int ceilingToInt(float f) {
        return (int) Math.ceil((double) f);
    }

    private static int floorToInt(float f) {
        return (int) Math.floor((double) f);
    }

    //Foundation function section

    private float computeSpeedRatio(float rpm, float speed) {
        // Stays -1 when rpm is 0 or below.
        float result = -1f;
        if (rpm > 0f) {
            result = (speed / rpm) * 1000f;
        }

        return result;
    }

    /**
     * Holds the blend weight for blendOutput: slow 3, medium 1.5, high 1; any other string leaves
     * the current settings, so a fresh instance keeps weight 1.
     */
    private class ResponseMode {
        float weight = 1f;
        private String mode; // slow, medium, high

        public ResponseMode(String _mode) {
            if (_mode == "slow") {
                mode = "slow";
                weight = 3f;
            } else if (_mode == "medium") {
                mode = "medium";
                weight = 1.5f;
            } else if (_mode == "high") {
                mode = "high";
                weight = 1f;
            }
        }

        public void setMode(String _mode) {
            if (_mode == "slow") {
                mode = "slow";
                weight = 3f;
            } else if (_mode == "medium") {
                mode = "medium";
                weight = 1.5f;
            } else if (_mode == "high") {
                mode = "high";
                weight = 1f;
            }
        }

        /**
         * Moves 1/weight of the way from the previous output to the new one: previous 0.6 and new
         * 0.9 give 0.7 at slow, 0.8 at medium and 0.9 at high.
         */
        public float blend(float fNeutral, float fNew) {
            return (fNeutral * (weight - 1) + fNew) / weight;
        }
    }

}
