/*
 * Runs live driving analysis for one trip. start builds a DrivingAnalyzer from the trip parameters
 * and a stored mount rotation, onTimeSeries feeds each sample into it, and the analyzer reports
 * back through the listener methods, which post results on the bus or hand them to the
 * TripCallback. Samples and the axis and frame callbacks do nothing until start has run and again
 * after stop, which stores the analyzer's final rotation for the next trip.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.akolyt.bonus.BonusReward;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.DeviceWrapper;
import io.cytenix.akolyt.bus.model.FloatFlagPair;
import io.cytenix.akolyt.bus.model.Point2;
import io.cytenix.akolyt.bus.model.StatsEntry;
import io.cytenix.akolyt.livecoach.statistics.DrivingStatsSummary;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.core.StorageKey;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.driving.AttitudeEstimator;
import io.cytenix.driving.DrivingAnalyzer;
import io.cytenix.driving.Reward;
import io.cytenix.driving.TripDistances;
import io.cytenix.driving.gear.state.GearAnalysis;
import io.cytenix.driving.gear.state.GearSampleSnapshot;
import io.cytenix.driving.analysis.impl.StateUpdater;
import io.cytenix.motion.types.CarGear;
import io.cytenix.motion.types.FuelType;
import io.cytenix.motion.types.TransmissionType;
import io.cytenix.core.telemetry2.Vector3;
import io.cytenix.dto.CarGearDTO;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.GearboxTypeDTO;
import io.cytenix.dto.RotationDTO;
import io.cytenix.estimation2.StateEstimator;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class TripTracker implements DrivingAnalyzer.Listener {
    /**
     * Null before start and after stop; every method here that uses it checks for null, and
     * getCompute can return null.
     */
    private DrivingAnalyzer compute;
    /**
     * Reset to null at each start, then replaced on every sample by what the trip statistics
     * return for it.
     */
    private GearAnalysis lastSnapshot;
    private final TripCallback callback;
    private StateEstimator sensorFilter;
    private Date startTime;
    private final BusFacade busProvider;
    private final SharedPreferencesStore preferencesRepository;
    private final ComputeTripFactory computeTripFactory;
    private StateUpdater tripStatistics;

    public TripTracker(SharedPreferencesStore preferencesRepository, TripCallback callback, BusFacade busProvider, ComputeTripFactory computeTripFactory) {
        this.preferencesRepository = preferencesRepository;
        this.callback = callback;
        this.busProvider = busProvider;
        this.computeTripFactory = computeTripFactory;
    }

    public final DrivingAnalyzer getCompute() {
        return compute;
    }

    public final GearAnalysis getLastSnapshot() {
        return lastSnapshot;
    }

    public final void start(TripParameters tripParameters) {
        // A rotation saved by an earlier stop wins over the trip parameters unless it is missing
        // or all zero.
        RotationDTO deviceRotation = this.preferencesRepository.get(StorageKey.LOCAL_IMU_ROTATION, RotationDTO.class);
        if (deviceRotation == null || deviceRotation.isZero()) {
            deviceRotation = tripParameters.getDeviceRotation();
        }
        TripDtoMapper mapper = new TripDtoMapper();
        GearboxTypeDTO gearboxType = tripParameters.getGearboxType();
        // Each missing DTO stays null and is passed to the analyzer as null.
        TransmissionType transmissionType = gearboxType != null ? mapper.toGearboxType(gearboxType) : null;
        EngineTypeDTO engineType = tripParameters.getEngineType();
        FuelType fuelType = engineType != null ? mapper.toEngineType(engineType) : null;
        Vector3 mountRotation = deviceRotation != null ? mapper.toRotation(deviceRotation) : null;
        List<CarGearDTO> gearDtos = tripParameters.getGears();
        List<CarGear> gearList;
        // Without gears the list is empty, so StateUpdater below gets a gear count of 0.
        if (gearDtos == null || (gearList = mapper.toGears(gearDtos)) == null) {
            gearList = Collections.emptyList();
        }
        // This tracker is the listener, so the analyzer's callbacks arrive in the override methods
        // below.
        this.compute = this.computeTripFactory.create(this, transmissionType, fuelType, tripParameters.getEngineLoadMin(), gearList, mountRotation);
        DrivingAnalyzer it = this.compute;
        if (it == null) {
            throw new NullPointerException();
        }
        Boolean isLocationValid = it.isLocationValid();
        this.tripStatistics = new StateUpdater(isLocationValid, transmissionType, gearList.size());
        // Per-trip state is reset here so a reused tracker carries no snapshot, filter or start
        // time over from the previous trip.
        this.lastSnapshot = null;
        this.sensorFilter = new StateEstimator();
        this.startTime = new Date();
    }

    public final void onTimeSeries(TimeSeries timeSeries) {
        DrivingAnalyzer it = this.compute;
        if (it != null) {
            // A missing vector is passed as three nulls rather than dropping the sample, so time,
            // load, RPM and speed still reach update.
            Vector3 acceleration = timeSeries.getAcceleration();
            Float accelX = acceleration != null ? Float.valueOf(acceleration.getX()) : null;
            Float accelY = acceleration != null ? Float.valueOf(acceleration.getY()) : null;
            Float accelZ = acceleration != null ? Float.valueOf(acceleration.getZ()) : null;
            Vector3 angularSpeed = timeSeries.getAngularSpeed();
            Float gyroX = angularSpeed != null ? Float.valueOf(angularSpeed.getX()) : null;
            Float gyroY = angularSpeed != null ? Float.valueOf(angularSpeed.getY()) : null;
            Float gyroZ = angularSpeed != null ? Float.valueOf(angularSpeed.getZ()) : null;
            it.update(timeSeries.getDate().getTime(), timeSeries.getEngineLoad(), timeSeries.getEngineRpm(), timeSeries.getRawSpeed(), accelX, accelY, accelZ, gyroX, gyroY, gyroZ);
            // Built after update, so the analyzer passed in has already taken this sample.
            GearSampleSnapshot current = new GearSampleSnapshot(timeSeries.getDate().getTime(), it, timeSeries.getRawSpeed());
            StateUpdater tripStatistics = this.tripStatistics;
            // advance gets the previous snapshot, null on the first sample after start, and its
            // result becomes the previous one for the next call.
            this.lastSnapshot = tripStatistics == null ? null : tripStatistics.advance(this.lastSnapshot, current);
            Float rawSpeed = timeSeries.getRawSpeed();
            // A speed event is posted only for samples that carry a raw speed, always with the
            // flag set to true.
            if (rawSpeed != null) {
                float it2 = rawSpeed.floatValue();
                this.busProvider.post(new FloatFlagPair(it2, true));
            }
        }
    }

    /**
     * Null before the first start; otherwise wall-clock milliseconds since start, e.g. started at
     * 10000 and read at 12500 gives 2500. It keeps counting after stop, because startTime is not
     * cleared.
     */
    public final Long getElapsedMillis() {
        Date date = this.startTime;
        if (date == null) {
            return null;
        }
        return Long.valueOf(new Date().getTime() - date.getTime());
    }

    public final void stop() {
        // The rotation must be saved before compute is cleared, because saveRotation reads the
        // analyzer and does nothing once it is null.
        saveRotation();
        this.compute = null;
    }

    private final void saveRotation() {
        DrivingAnalyzer it = this.compute;
        RotationDTO rotation = null;
        if (it != null) {
            // The analyzer's current angles become the stored rotation for the next start; with no
            // angles the stored value is removed, so the next start uses the trip parameters.
            AttitudeEstimator referenceAdjuster = it.getOrientationEstimator();
            Vector3 nextPhone = referenceAdjuster.getAngles();
            if (nextPhone != null) {
                rotation = new RotationDTO(nextPhone.getX(), nextPhone.getY(), nextPhone.getZ());
            }
            if (rotation != null) {
                this.preferencesRepository.put(StorageKey.LOCAL_IMU_ROTATION, rotation);
            } else {
                this.preferencesRepository.remove(StorageKey.LOCAL_IMU_ROTATION);
            }
        }
    }

    @Override
    public void onAxisAcceleration(float axisX, float axisY) {
        // Needs both the analyzer and the filter; the filter gets the latest speed and both axes,
        // and Point2 is built with its Y output first, then X.
        DrivingAnalyzer it = this.compute;
        if (it != null) {
            StateEstimator filter = this.sensorFilter;
            if (filter != null) {
                Float phoneSpeed = it.getLatestSpeedKmh();
                filter.update(phoneSpeed.floatValue(), axisX, axisY);
                this.busProvider.post(new Point2(filter.getOutputY(), filter.getOutputX()));
            }
        }
    }

    @Override
    public void onFrameEnd() {
        DrivingAnalyzer it = this.compute;
        if (it != null) {
            // The summary is filled from the analyzer's four distance getters and posted with the
            // elapsed time, or 0 if there is none.
            DrivingStatsSummary summary = new DrivingStatsSummary();
            summary.sampleCount = it.getReferenceDistance();
            summary.constantSpeedTotal = it.getImpactDistance();
            summary.bestGearTotal = it.getTurningDistance();
            summary.freeRideTotal = it.getAccelerationDistance();
            BusFacade bus = this.busProvider;
            Long elapsedMillis = getElapsedMillis();
            bus.post(new StatsEntry(it, summary, elapsedMillis != null ? elapsedMillis.longValue() : 0L));
        }
    }

    @Override
    public void onEvent(Reward reward) {
        // Posted even while no analyzer exists, as a BonusReward with the reward's type and value
        // inside a DeviceWrapper.
        this.busProvider.post(new DeviceWrapper(new BonusReward(reward.getType(), reward.getValue())));
    }

    @Override
    public void onSample(TripDistances itemsAdded) {
        this.callback.onItemAdded(itemsAdded);
    }
}
