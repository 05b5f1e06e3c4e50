/*
 * Carries one event record as a Serializable bean: identity and links (id, date, type, car, user,
 * device), trip metrics and scores, gear statistics, fuel fill-up figures, maintenance details,
 * and a set of deprecated legacy fields. Every field is a boxed or reference type, so null marks a
 * value that was never set. The accessors read and write the fields directly, with no checks or
 * copies, and toString prints all of them on one line.
 */
package io.cytenix.dto;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/**
 * Java serialization of an instance also writes every non-null object it references, so each of
 * those objects must itself be serializable for writeObject to succeed.
 */
public class EventDTO implements Serializable {

	/**
	 * A Long rather than a long, so an id that was never set reads as null, not 0.
	 */
	private Long id;
	/**
	 * java.util.Date is mutable and is stored by reference, so changing the object passed to
	 * setDate, or the one returned by getDate, changes this event too.
	 */
	private Date date;
	/**
	 * EventTypeDTO has seven constants, three of them deprecated; nothing in this class checks
	 * that the other populated fields fit the chosen type, so any mix may be stored.
	 */
	private EventTypeDTO type;
	private CarDTO car;
	private UserDTO user;
	private DeviceDTO device;

	private Float averageEfficiency;
	private Long duration;
	private Double distance;
	/**
	 * score is stored on its own; nothing here computes it from drivingScore, bonusScore or
	 * safetyScore, or keeps the four consistent.
	 */
	private Integer score;
	private Integer drivingScore;
	private Integer bonusScore;
	private Integer safetyScore;

	/**
	 * These Double and Long fields are separate from the deprecated Float fields with similar
	 * names further down; the class never copies values between the two sets, so each must be set
	 * explicitly.
	 */
	private Double onFreerideDistance;
	private Double onAppropriateGearDistance;
	private Double onConstantSpeedDistance;
	private Long onFreewheelDuration;

	private Double fuelConsumption;
	/**
	 * The array is kept by reference: getOnGears hands back the same array that setOnGears
	 * received, so element changes made by any holder show here. It may be null, and toString then
	 * prints null through Arrays.toString.
	 */
	private GearStatsDTO[] onGears;
	/**
	 * The counters are boxed Integers, so arithmetic on one that was never set unboxes null and
	 * throws NullPointerException.
	 */
	private Integer excessiveAccelerationsCount;
	private Integer excessiveBrakingsCount;
	private Integer excessiveBumpsCount;
	private Integer excessiveCorneringsCount;

	/**
	 * shiftUpsCount is stored independently; nothing here requires it to equal the sum of the
	 * early, late and on-time counts.
	 */
	private Integer shiftUpsCount;
	private Integer earlyShiftUpsCount;
	private Integer lateShiftUpsCount;
	private Integer onTimeShiftUpsCount;

	/**
	 * A Boolean rather than a boolean gives three states; testing it directly in an if unboxes it
	 * and throws NullPointerException when it is null, and partialFillUp behaves the same way.
	 */
	private Boolean locationHidden;

	private Float fuelQuantity;
	private Float fuelBillAmount;
	private Float averageConsumptionSinceLastFillUp;
	private Float gainSinceLastFillUp;
	private Float distanceSinceLastFillUp;
	private Boolean partialFillUp;
	/**
	 * gainStatus and correctness each hold one of three enum constants, or null when neither was
	 * set.
	 */
	private GainStatusDTO gainStatus;
	private FuelFillUpCorrectnessDTO correctness;

	/**
	 * The constants of MaintenanceItemConditionTypeDTO name one percentage and two millimetre
	 * readings, so the bare Double in maintenanceItemCondition has to be read together with
	 * maintenanceItemConditionType.
	 */
	private OperationTypeDTO maintenanceOperationType;
	private MaintenanceItemConditionTypeDTO maintenanceItemConditionType;
	private Double maintenanceItemCondition;

	/**
	 * @deprecated
	 */
	@Deprecated
	private FuelFillUpStatusDTO fuelFillUpStatus;
	/**
	 * @deprecated
	 */
	@Deprecated
	private Integer points;
	/**
	 * @deprecated
	 */
	@Deprecated
	private Float freeRideDistance;
	/**
	 * @deprecated
	 */
	@Deprecated
	private Float appropriateGearDistance;
	/**
	 * @deprecated
	 */
	@Deprecated
	private Float constantSpeedDistance;
	/**
	 * @deprecated
	 */
	@Deprecated
	private Float totalDistance;

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getDate() {
		return this.date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public EventTypeDTO getType() {
		return this.type;
	}

	public void setType(EventTypeDTO type) {
		this.type = type;
	}

	public CarDTO getCar() {
		return this.car;
	}

	public void setCar(CarDTO car) {
		this.car = car;
	}

	public UserDTO getUser() {
		return user;
	}

	public void setUser(UserDTO user) {
		this.user = user;
	}

	public DeviceDTO getDevice() {
		return this.device;
	}

	public void setDevice(DeviceDTO device) {
		this.device = device;
	}

	public Float getAverageEfficiency() {
		return this.averageEfficiency;
	}

	public void setAverageEfficiency(Float averageEfficiency) {
		this.averageEfficiency = averageEfficiency;
	}

	public Long getDuration() {
		return this.duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public Double getDistance() {
		return this.distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Integer getScore() {
		return this.score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getDrivingScore() {
		return this.drivingScore;
	}

	public void setDrivingScore(Integer drivingScore) {
		this.drivingScore = drivingScore;
	}

	public Integer getBonusScore() {
		return this.bonusScore;
	}

	public void setBonusScore(Integer bonusScore) {
		this.bonusScore = bonusScore;
	}

	public Integer getSafetyScore() {
		return this.safetyScore;
	}

	public void setSafetyScore(Integer safetyScore) {
		this.safetyScore = safetyScore;
	}

	public Double getOnFreerideDistance() {
		return this.onFreerideDistance;
	}

	public void setOnFreerideDistance(Double onFreerideDistance) {
		this.onFreerideDistance = onFreerideDistance;
	}

	public Double getOnAppropriateGearDistance() {
		return this.onAppropriateGearDistance;
	}

	public void setOnAppropriateGearDistance(Double onAppropriateGearDistance) {
		this.onAppropriateGearDistance = onAppropriateGearDistance;
	}

	public Double getOnConstantSpeedDistance() {
		return this.onConstantSpeedDistance;
	}

	public void setOnConstantSpeedDistance(Double onConstantSpeedDistance) {
		this.onConstantSpeedDistance = onConstantSpeedDistance;
	}

	public Long getOnFreewheelDuration() {
		return this.onFreewheelDuration;
	}

	public void setOnFreewheelDuration(Long onFreewheelDuration) {
		this.onFreewheelDuration = onFreewheelDuration;
	}

	public Double getFuelConsumption() {
		return this.fuelConsumption;
	}

	public void setFuelConsumption(Double fuelConsumption) {
		this.fuelConsumption = fuelConsumption;
	}

	public GearStatsDTO[] getOnGears() {
		return this.onGears;
	}

	public void setOnGears(GearStatsDTO[] onGears) {
		this.onGears = onGears;
	}

	public Integer getExcessiveAccelerationsCount() {
		return this.excessiveAccelerationsCount;
	}

	public void setExcessiveAccelerationsCount(Integer excessiveAccelerationsCount) {
		this.excessiveAccelerationsCount = excessiveAccelerationsCount;
	}

	public Integer getExcessiveBrakingsCount() {
		return this.excessiveBrakingsCount;
	}

	public void setExcessiveBrakingsCount(Integer excessiveBrakingsCount) {
		this.excessiveBrakingsCount = excessiveBrakingsCount;
	}

	public Integer getExcessiveBumpsCount() {
		return this.excessiveBumpsCount;
	}

	public void setExcessiveBumpsCount(Integer excessiveBumpsCount) {
		this.excessiveBumpsCount = excessiveBumpsCount;
	}

	public Integer getExcessiveCorneringsCount() {
		return this.excessiveCorneringsCount;
	}

	public void setExcessiveCorneringsCount(Integer excessiveCorneringsCount) {
		this.excessiveCorneringsCount = excessiveCorneringsCount;
	}

	public Integer getShiftUpsCount() {
		return this.shiftUpsCount;
	}

	public void setShiftUpsCount(Integer shiftUpsCount) {
		this.shiftUpsCount = shiftUpsCount;
	}

	public Integer getEarlyShiftUpsCount() {
		return this.earlyShiftUpsCount;
	}

	public void setEarlyShiftUpsCount(Integer earlyShiftUpsCount) {
		this.earlyShiftUpsCount = earlyShiftUpsCount;
	}

	public Integer getLateShiftUpsCount() {
		return this.lateShiftUpsCount;
	}

	public void setLateShiftUpsCount(Integer lateShiftUpsCount) {
		this.lateShiftUpsCount = lateShiftUpsCount;
	}

	public Integer getOnTimeShiftUpsCount() {
		return this.onTimeShiftUpsCount;
	}

	public void setOnTimeShiftUpsCount(Integer onTimeShiftUpsCount) {
		this.onTimeShiftUpsCount = onTimeShiftUpsCount;
	}

	public Boolean getLocationHidden() {
		return this.locationHidden;
	}

	public void setLocationHidden(Boolean locationHidden) {
		this.locationHidden = locationHidden;
	}

	public Float getFuelQuantity() {
		return this.fuelQuantity;
	}

	public void setFuelQuantity(Float fuelQuantity) {
		this.fuelQuantity = fuelQuantity;
	}

	public Float getFuelBillAmount() {
		return this.fuelBillAmount;
	}

	public void setFuelBillAmount(Float fuelBillAmount) {
		this.fuelBillAmount = fuelBillAmount;
	}

	public Float getAverageConsumptionSinceLastFillUp() {
		return averageConsumptionSinceLastFillUp;
	}

	public void setAverageConsumptionSinceLastFillUp(Float averageConsumptionSinceLastFillUp) {
		this.averageConsumptionSinceLastFillUp = averageConsumptionSinceLastFillUp;
	}

	public Float getGainSinceLastFillUp() {
		return gainSinceLastFillUp;
	}

	public void setGainSinceLastFillUp(Float gainSinceLastFillUp) {
		this.gainSinceLastFillUp = gainSinceLastFillUp;
	}

	public Float getDistanceSinceLastFillUp() {
		return distanceSinceLastFillUp;
	}

	public void setDistanceSinceLastFillUp(Float distanceSinceLastFillUp) {
		this.distanceSinceLastFillUp = distanceSinceLastFillUp;
	}

	public Boolean getPartialFillUp() {
		return partialFillUp;
	}

	public void setPartialFillUp(Boolean partialFillUp) {
		this.partialFillUp = partialFillUp;
	}

	public GainStatusDTO getGainStatus() {
		return gainStatus;
	}

	public void setGainStatus(GainStatusDTO gainStatus) {
		this.gainStatus = gainStatus;
	}

	public FuelFillUpCorrectnessDTO getCorrectness() {
		return correctness;
	}

	public void setCorrectness(FuelFillUpCorrectnessDTO correctness) {
		this.correctness = correctness;
	}

	public OperationTypeDTO getMaintenanceOperationType() {
		return this.maintenanceOperationType;
	}

	public void setMaintenanceOperationType(OperationTypeDTO maintenanceOperationType) {
		this.maintenanceOperationType = maintenanceOperationType;
	}

	public MaintenanceItemConditionTypeDTO getMaintenanceItemConditionType() {
		return this.maintenanceItemConditionType;
	}

	public void setMaintenanceItemConditionType(MaintenanceItemConditionTypeDTO maintenanceItemConditionType) {
		this.maintenanceItemConditionType = maintenanceItemConditionType;
	}

	public Double getMaintenanceItemCondition() {
		return this.maintenanceItemCondition;
	}

	public void setMaintenanceItemCondition(Double maintenanceItemCondition) {
		this.maintenanceItemCondition = maintenanceItemCondition;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public Integer getPoints() {
		// The deprecated accessors still read and write their fields, and toString still prints
		// those fields, so callers that use them keep getting stored values.
		return this.points;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void setPoints(Integer points) {
		this.points = points;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public Float getFreeRideDistance() {
		return this.freeRideDistance;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void setFreeRideDistance(Float freeRideDistance) {
		this.freeRideDistance = freeRideDistance;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public Float getAppropriateGearDistance() {
		return this.appropriateGearDistance;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void setAppropriateGearDistance(Float appropriateGearDistance) {
		this.appropriateGearDistance = appropriateGearDistance;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public Float getConstantSpeedDistance() {
		return this.constantSpeedDistance;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void setConstantSpeedDistance(Float constantSpeedDistance) {
		this.constantSpeedDistance = constantSpeedDistance;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public Float getTotalDistance() {
		return totalDistance;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void setTotalDistance(Float totalDistance) {
		this.totalDistance = totalDistance;
	}

	public FuelFillUpStatusDTO getFuelFillUpStatus() {
		return fuelFillUpStatus;
	}

	public void setFuelFillUpStatus(FuelFillUpStatusDTO fuelFillUpStatus) {
		this.fuelFillUpStatus = fuelFillUpStatus;
	}

	@Override
	public String toString() {
		// Builds the text by string concatenation in field declaration order, turning null into
		// "null", so a fresh instance prints EventDTO{id=null, date=null, ... ,
		// totalDistance=null}. Enums print their constant name, for example type=TRIP, and date
		// uses Date.toString. onGears goes through Arrays.toString, which prints "[a, b]" for two
		// elements; GearStatsDTO defines no toString, so each element appears in Object's default
		// class-name@hash form.
		return "EventDTO{" +
				"id=" + id +
				", date=" + date +
				", type=" + type +
				", car=" + car +
				", user=" + user +
				", device=" + device +
				", averageEfficiency=" + averageEfficiency +
				", duration=" + duration +
				", distance=" + distance +
				", score=" + score +
				", drivingScore=" + drivingScore +
				", bonusScore=" + bonusScore +
				", safetyScore=" + safetyScore +
				", onFreerideDistance=" + onFreerideDistance +
				", onAppropriateGearDistance=" + onAppropriateGearDistance +
				", onConstantSpeedDistance=" + onConstantSpeedDistance +
				", onFreewheelDuration=" + onFreewheelDuration +
				", fuelConsumption=" + fuelConsumption +
				", onGears=" + Arrays.toString(onGears) +
				", excessiveAccelerationsCount=" + excessiveAccelerationsCount +
				", excessiveBrakingsCount=" + excessiveBrakingsCount +
				", excessiveBumpsCount=" + excessiveBumpsCount +
				", excessiveCorneringsCount=" + excessiveCorneringsCount +
				", shiftUpsCount=" + shiftUpsCount +
				", earlyShiftUpsCount=" + earlyShiftUpsCount +
				", lateShiftUpsCount=" + lateShiftUpsCount +
				", onTimeShiftUpsCount=" + onTimeShiftUpsCount +
				", locationHidden=" + locationHidden +
				", fuelQuantity=" + fuelQuantity +
				", fuelBillAmount=" + fuelBillAmount +
				", averageConsumptionSinceLastFillUp=" + averageConsumptionSinceLastFillUp +
				", gainSinceLastFillUp=" + gainSinceLastFillUp +
				", distanceSinceLastFillUp=" + distanceSinceLastFillUp +
				", partialFillUp=" + partialFillUp +
				", gainStatus=" + gainStatus + 
				", correctness=" + correctness +
				", maintenanceOperationType=" + maintenanceOperationType +
				", maintenanceItemConditionType=" + maintenanceItemConditionType +
				", maintenanceItemCondition=" + maintenanceItemCondition +
				", fuelFillUpStatus=" + fuelFillUpStatus +
				", points=" + points +
				", freeRideDistance=" + freeRideDistance +
				", appropriateGearDistance=" + appropriateGearDistance +
				", constantSpeedDistance=" + constantSpeedDistance +
				", totalDistance=" + totalDistance +
				'}';
	}

}
