/*
 * Holds one car's data as an immutable value: identity, drivetrain settings, mileage, wear ratios,
 * sensor bounds, maintenance items, diagnostic and battery data, the latest valuation and
 * assistance contacts. Every one of the 49 fields is final and set once by the constructor, so a
 * change is made by building a new Car. withValuation drives the copy path: it calls the static
 * copy with two bit masks, that method picks each value from either the existing car or its own
 * argument, and the instance copy passes the chosen values to the constructor. equals, hashCode
 * and toString all walk the same 49 fields in declaration order.
 */
package io.cytenix.core.car;

import io.cytenix.core.valuation.Valuation;
import io.cytenix.dto.BatteryDTO;
import io.cytenix.dto.CarGearDTO;
import io.cytenix.dto.DiagnosticDTO;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.GearboxTypeDTO;
import io.cytenix.dto.LocationEventDTO;
import io.cytenix.dto.MaintenanceItemDTO;
import io.cytenix.dto.PropulsionTypeDTO;
import io.cytenix.dto.ProtocolDTO;

import java.util.List;

/**
 * Declared final, so no subclass can add state that equals and hashCode would miss; the instanceof
 * check in equals therefore only ever matches another plain Car.
 */
public final class Car {

	/**
	 * The only primitive field, so it can never be null; equals compares it with == and hashCode
	 * starts from it, while every other field is a reference that may hold null.
	 */
	private final int carId;

	private final String make;
	private final String model;
	private final String vin;
	private final EngineTypeDTO engineType;

	private final GearboxTypeDTO gearboxType;

	/**
	 * Boxed Boolean rather than boolean, so three states are possible: true, false and null when
	 * the value is not known; callers that unbox it must handle null.
	 */
	private final Boolean learningDone;

	private final ProtocolDTO protocol;

	private final Boolean hybrid;

	/**
	 * Mileage values are boxed Float and the constructor does not range-check them, so negative,
	 * NaN or null values pass through unchanged.
	 */
	private final Float mileage;

	private final Float tripMileage;

	/**
	 * The tire ratio fields come as an overall value plus front and rear values; nothing here
	 * derives one from the others, so each is stored exactly as supplied.
	 */
	private final Float tireWearRatio;
	private final Float frontTireWearRatio;
	private final Float rearTireWearRatio;

	private final Float brakeWearRatio;
	private final Float frontBrakeWearRatio;
	private final Float rearBrakeWearRatio;
	private final Float oilWearRatio;

	private final Float airCondWearRatio;
	private final Float technicalControlWearRatio;
	private final Float carMakerRevisionWearRatio;

	/**
	 * Minimum and maximum pairs are stored independently; no code here checks that a min is not
	 * greater than its max.
	 */
	private final Float throttlePosMin;
	private final Float throttlePosMax;
	private final Float engineLoadMin;
	private final Float engineLoadMax;

	private final Float firstGearV1000;
	private final Float lastGearV1000;

	/**
	 * Holds the reference passed in, so whatever the LocationEventDTO type allows to change is
	 * shared with the code that built this Car.
	 */
	private final LocationEventDTO lastLocationEvent;
	/**
	 * Typed List<CarGearDTO> even though the constructor accepts a list of any CarGearDTO subtype;
	 * see the cast in the constructor.
	 */
	private final List<CarGearDTO> gears;

	private final String registrationNumber;

	private final String signature;

	/**
	 * Boxed Integer, so an unknown year is null rather than zero; hashCode and equals treat null
	 * as a distinct value.
	 */
	private final Integer year;

	private final MaintenanceItemDTO frontTires;
	private final MaintenanceItemDTO rearTires;

	private final MaintenanceItemDTO frontBrakes;
	private final MaintenanceItemDTO rearBrakes;

	private final MaintenanceItemDTO oil;
	private final MaintenanceItemDTO airConditioner;
	private final MaintenanceItemDTO technicalCheck;
	private final MaintenanceItemDTO carInspection;

	private final Float averageYearlyMileage;

	private final Float mass;
	private final Float engineDisplacement;

	private final PropulsionTypeDTO propulsionType;

	private final DiagnosticDTO diagnostic;
	private final BatteryDTO battery;

	/**
	 * The one field withValuation replaces; all other fields of the copy come from the existing
	 * car.
	 */
	private final Valuation lastValuation;

	/**
	 * The two assistance fields sit at the end of the constructor and of mask2, bits 15 and 16, in
	 * the static copy.
	 */
	private final String assistancePhoneNumber;
	private final String assistanceCompanyName;

	/**
	 * Stores each argument directly, with no null checks, validation or copying, so an argument's
	 * object identity is kept in the new Car; the argument order must match the field order used
	 * by both copy methods.
	 */
	public Car(int carId, String make, String model, String vin,
			EngineTypeDTO engineType, GearboxTypeDTO gearboxType,
			Boolean learningDone, ProtocolDTO protocol, Boolean hybrid,
			Float mileage, Float tripMileage, Float tireWearRatio,
			Float frontTireWearRatio, Float rearTireWearRatio,
			Float brakeWearRatio, Float frontBrakeWearRatio,
			Float rearBrakeWearRatio, Float oilWearRatio,
			Float airCondWearRatio, Float technicalControlWearRatio,
			Float carMakerRevisionWearRatio,
			Float throttlePosMin, Float throttlePosMax, Float engineLoadMin,
			Float engineLoadMax,
			Float firstGearV1000, Float lastGearV1000,
			LocationEventDTO lastLocationEvent, List<? extends CarGearDTO> gears,
			String registrationNumber, String signature, Integer year,
			MaintenanceItemDTO frontTires, MaintenanceItemDTO rearTires,
			MaintenanceItemDTO frontBrakes, MaintenanceItemDTO rearBrakes,
			MaintenanceItemDTO oil, MaintenanceItemDTO airConditioner,
			MaintenanceItemDTO technicalCheck, MaintenanceItemDTO carInspection,
			Float averageYearlyMileage, Float mass, Float engineDisplacement,
			PropulsionTypeDTO propulsionType,
			DiagnosticDTO diagnostic, BatteryDTO battery,
			Valuation lastValuation,
			String assistancePhoneNumber, String assistanceCompanyName) {
		this.carId = carId;
		this.make = make;
		this.model = model;
		this.vin = vin;
		this.engineType = engineType;
		this.gearboxType = gearboxType;
		this.learningDone = learningDone;
		this.protocol = protocol;
		this.hybrid = hybrid;
		this.mileage = mileage;
		this.tripMileage = tripMileage;
		this.tireWearRatio = tireWearRatio;
		this.frontTireWearRatio = frontTireWearRatio;
		this.rearTireWearRatio = rearTireWearRatio;
		this.brakeWearRatio = brakeWearRatio;
		this.frontBrakeWearRatio = frontBrakeWearRatio;
		this.rearBrakeWearRatio = rearBrakeWearRatio;
		this.oilWearRatio = oilWearRatio;
		this.airCondWearRatio = airCondWearRatio;
		this.technicalControlWearRatio = technicalControlWearRatio;
		this.carMakerRevisionWearRatio = carMakerRevisionWearRatio;
		this.throttlePosMin = throttlePosMin;
		this.throttlePosMax = throttlePosMax;
		this.engineLoadMin = engineLoadMin;
		this.engineLoadMax = engineLoadMax;
		this.firstGearV1000 = firstGearV1000;
		this.lastGearV1000 = lastGearV1000;
		this.lastLocationEvent = lastLocationEvent;
		// The cast only changes the static type from List<? extends CarGearDTO> to
		// List<CarGearDTO>; it creates no new list, so getGears returns the very list object the
		// caller passed, and later changes to that list show through this Car.
		this.gears = (List<CarGearDTO>) gears;
		this.registrationNumber = registrationNumber;
		this.signature = signature;
		this.year = year;
		this.frontTires = frontTires;
		this.rearTires = rearTires;
		this.frontBrakes = frontBrakes;
		this.rearBrakes = rearBrakes;
		this.oil = oil;
		this.airConditioner = airConditioner;
		this.technicalCheck = technicalCheck;
		this.carInspection = carInspection;
		this.averageYearlyMileage = averageYearlyMileage;
		this.mass = mass;
		this.engineDisplacement = engineDisplacement;
		this.propulsionType = propulsionType;
		this.diagnostic = diagnostic;
		this.battery = battery;
		this.lastValuation = lastValuation;
		this.assistancePhoneNumber = assistancePhoneNumber;
		this.assistanceCompanyName = assistanceCompanyName;
	}

	/**
	 * Returns the primitive id, which is the first value mixed into hashCode and the first
	 * compared in equals.
	 */
	public final int getCarId() {
		return carId;
	}

	public final String getMake() {
		return make;
	}

	public final String getModel() {
		return model;
	}

	public final String getVin() {
		return vin;
	}

	public final EngineTypeDTO getEngineType() {
		return engineType;
	}

	public final GearboxTypeDTO getGearboxType() {
		return gearboxType;
	}

	public final Boolean getLearningDone() {
		return learningDone;
	}

	public final ProtocolDTO getProtocol() {
		return protocol;
	}

	public final Boolean getHybrid() {
		return hybrid;
	}

	public final Float getMileage() {
		return mileage;
	}

	public final Float getTripMileage() {
		return tripMileage;
	}

	public final Float getTireWearRatio() {
		return tireWearRatio;
	}

	public final Float getFrontTireWearRatio() {
		return frontTireWearRatio;
	}

	public final Float getRearTireWearRatio() {
		return rearTireWearRatio;
	}

	public final Float getBrakeWearRatio() {
		return brakeWearRatio;
	}

	public final Float getFrontBrakeWearRatio() {
		return frontBrakeWearRatio;
	}

	public final Float getRearBrakeWearRatio() {
		return rearBrakeWearRatio;
	}

	public final Float getOilWearRatio() {
		return oilWearRatio;
	}

	public final Float getAirCondWearRatio() {
		return airCondWearRatio;
	}

	public final Float getTechnicalControlWearRatio() {
		return technicalControlWearRatio;
	}

	public final Float getCarMakerRevisionWearRatio() {
		return carMakerRevisionWearRatio;
	}

	public final Float getThrottlePosMin() {
		return throttlePosMin;
	}

	public final Float getThrottlePosMax() {
		return throttlePosMax;
	}

	public final Float getEngineLoadMin() {
		return engineLoadMin;
	}

	public final Float getEngineLoadMax() {
		return engineLoadMax;
	}

	public final Float getFirstGearV1000() {
		return firstGearV1000;
	}

	public final Float getLastGearV1000() {
		return lastGearV1000;
	}

	public final LocationEventDTO getLastLocationEvent() {
		return lastLocationEvent;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that modifies it changes what this
	 * Car reports and may change its hashCode.
	 */
	public final List<CarGearDTO> getGears() {
		return gears;
	}

	public final String getRegistrationNumber() {
		return registrationNumber;
	}

	public final String getSignature() {
		return signature;
	}

	public final Integer getYear() {
		return year;
	}

	public final MaintenanceItemDTO getFrontTires() {
		return frontTires;
	}

	public final MaintenanceItemDTO getRearTires() {
		return rearTires;
	}

	public final MaintenanceItemDTO getFrontBrakes() {
		return frontBrakes;
	}

	public final MaintenanceItemDTO getRearBrakes() {
		return rearBrakes;
	}

	public final MaintenanceItemDTO getOil() {
		return oil;
	}

	public final MaintenanceItemDTO getAirConditioner() {
		return airConditioner;
	}

	public final MaintenanceItemDTO getTechnicalCheck() {
		return technicalCheck;
	}

	public final MaintenanceItemDTO getCarInspection() {
		return carInspection;
	}

	public final Float getAverageYearlyMileage() {
		return averageYearlyMileage;
	}

	public final Float getMass() {
		return mass;
	}

	public final Float getEngineDisplacement() {
		return engineDisplacement;
	}

	public final PropulsionTypeDTO getPropulsionType() {
		return propulsionType;
	}

	public final DiagnosticDTO getDiagnostic() {
		return diagnostic;
	}

	public final BatteryDTO getBattery() {
		return battery;
	}

	/**
	 * May be null when the Car was built without a valuation; withValuation is the path shown here
	 * for setting a non-null one.
	 */
	public final Valuation getLastValuation() {
		return lastValuation;
	}

	public final String getAssistancePhoneNumber() {
		return assistancePhoneNumber;
	}

	public final String getAssistanceCompanyName() {
		return assistanceCompanyName;
	}

	public final Car withValuation(Valuation valuation) {
		// Throws before any copying when valuation is null, so this method can never produce a Car
		// whose lastValuation is null, though the constructor itself accepts null.
		kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(valuation, "valuation");
		// mask1 is -1, every one of 32 bits set, so carId through year all come from this car and
		// the 0 and null arguments are ignored; mask2 is 114687, which is 131071 (bits 0 to 16)
		// minus 16384, so only bit 14, lastValuation, is cleared and that field alone takes the
		// valuation argument.
		return copy(this, 0, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, valuation, null, null, -1, 114687, null);
	}

	/**
	 * Copies the given car; every field whose bit is set in the masks is taken
	 * from the car instead of from the matching argument.
	 */
	public static Car copy(Car car, int newCarId, String newMake, String newModel, String newVin, EngineTypeDTO newEngineType, GearboxTypeDTO newGearboxType, Boolean newLearningDone, ProtocolDTO newProtocol, Boolean newHybrid, Float newMileage, Float newTripMileage, Float newTireWearRatio, Float newFrontTireWearRatio, Float newRearTireWearRatio, Float newBrakeWearRatio, Float newFrontBrakeWearRatio, Float newRearBrakeWearRatio, Float newOilWearRatio, Float newAirCondWearRatio, Float newTechnicalControlWearRatio, Float newCarMakerRevisionWearRatio, Float newThrottlePosMin, Float newThrottlePosMax, Float newEngineLoadMin, Float newEngineLoadMax, Float newFirstGearV1000, Float newLastGearV1000, LocationEventDTO newLastLocationEvent, List newGears, String newRegistrationNumber, String newSignature, Integer newYear, MaintenanceItemDTO newFrontTires, MaintenanceItemDTO newRearTires, MaintenanceItemDTO newFrontBrakes, MaintenanceItemDTO newRearBrakes, MaintenanceItemDTO newOil, MaintenanceItemDTO newAirConditioner, MaintenanceItemDTO newTechnicalCheck, MaintenanceItemDTO newCarInspection, Float newAverageYearlyMileage, Float newMass, Float newEngineDisplacement, PropulsionTypeDTO newPropulsionType, DiagnosticDTO newDiagnostic, BatteryDTO newBattery, Valuation newLastValuation, String newAssistancePhoneNumber, String newAssistanceCompanyName, int defaultMask1, int defaultMask2, Object unused) {
		int finalCarId;
		String finalMake;
		String assistanceCompanyName;
		String finalModel;
		EngineTypeDTO finalEngineType;
		GearboxTypeDTO finalGearboxType;
		Boolean finalLearningDone;
		ProtocolDTO finalProtocol;
		Boolean finalHybrid;
		Float finalMileage;
		// mask1 controls the first 32 fields, carId through year, one bit each in declaration
		// order; mask2 controls the remaining 17, frontTires through assistanceCompanyName.
		int mask1 = defaultMask1;
		int mask2 = defaultMask2;
		// Bit 0 of mask1; when set, the newCarId argument is ignored, so callers pass a
		// placeholder 0 as withValuation does.
		int carId = (mask1 & 1) != 0 ? car.carId : newCarId;
		// Each following line uses the next power of two, so the field at position n in mask1 is
		// tested with 1 shifted left by n; for example make is position 1 and tests 2.
		String make = (mask1 & 2) != 0 ? car.make : newMake;
		String model = (mask1 & 4) != 0 ? car.model : newModel;
		String vin = (mask1 & 8) != 0 ? car.vin : newVin;
		EngineTypeDTO engineType = (mask1 & 16) != 0 ? car.engineType : newEngineType;
		GearboxTypeDTO gearboxType = (mask1 & 32) != 0 ? car.gearboxType : newGearboxType;
		Boolean learningDone = (mask1 & 64) != 0 ? car.learningDone : newLearningDone;
		ProtocolDTO protocol = (mask1 & 128) != 0 ? car.protocol : newProtocol;
		Boolean hybrid = (mask1 & 256) != 0 ? car.hybrid : newHybrid;
		Float mileage = (mask1 & 512) != 0 ? car.mileage : newMileage;
		Float tripMileage = (mask1 & 1024) != 0 ? car.tripMileage : newTripMileage;
		Float tireWearRatio = (mask1 & 2048) != 0 ? car.tireWearRatio : newTireWearRatio;
		Float frontTireWearRatio = (mask1 & 4096) != 0 ? car.frontTireWearRatio : newFrontTireWearRatio;
		Float rearTireWearRatio = (mask1 & 8192) != 0 ? car.rearTireWearRatio : newRearTireWearRatio;
		Float brakeWearRatio = (mask1 & 16384) != 0 ? car.brakeWearRatio : newBrakeWearRatio;
		// The operands here are written constant first, which has no effect on the result; the
		// test still keeps the car's value when the bit is set.
		Float frontBrakeWearRatio = (32768 & mask1) != 0 ? car.frontBrakeWearRatio : newFrontBrakeWearRatio;
		Float rearBrakeWearRatio = (65536 & mask1) != 0 ? car.rearBrakeWearRatio : newRearBrakeWearRatio;
		Float oilWearRatio = (131072 & mask1) != 0 ? car.oilWearRatio : newOilWearRatio;
		Float airCondWearRatio = (262144 & mask1) != 0 ? car.airCondWearRatio : newAirCondWearRatio;
		Float technicalControlWearRatio = (524288 & mask1) != 0 ? car.technicalControlWearRatio : newTechnicalControlWearRatio;
		Float carMakerRevisionWearRatio = (1048576 & mask1) != 0 ? car.carMakerRevisionWearRatio : newCarMakerRevisionWearRatio;
		Float throttlePosMin = (2097152 & mask1) != 0 ? car.throttlePosMin : newThrottlePosMin;
		Float throttlePosMax = (4194304 & mask1) != 0 ? car.throttlePosMax : newThrottlePosMax;
		Float engineLoadMin = (8388608 & mask1) != 0 ? car.engineLoadMin : newEngineLoadMin;
		Float engineLoadMax = (16777216 & mask1) != 0 ? car.engineLoadMax : newEngineLoadMax;
		Float firstGearV1000 = (33554432 & mask1) != 0 ? car.firstGearV1000 : newFirstGearV1000;
		Float lastGearV1000 = (67108864 & mask1) != 0 ? car.lastGearV1000 : newLastGearV1000;
		LocationEventDTO lastLocationEvent = (134217728 & mask1) != 0 ? car.lastLocationEvent : newLastLocationEvent;
		// newGears is a raw List, so it is assigned to List<CarGearDTO> without any check of its
		// element types; a list holding other types would only fail when an element is read as
		// CarGearDTO.
		List<CarGearDTO> gears = (268435456 & mask1) != 0 ? car.gears : newGears;
		String registrationNumber = (536870912 & mask1) != 0 ? car.registrationNumber : newRegistrationNumber;
		String signature = (1073741824 & mask1) != 0 ? car.signature : newSignature;
		// Integer.MIN_VALUE is 1 shifted left by 31, the sign bit, so year is the 32nd and last
		// field mask1 can select; a mask1 of -1 has this bit set.
		Integer year = (mask1 & Integer.MIN_VALUE) != 0 ? car.year : newYear;
		// mask2 restarts at bit 0 for frontTires, so mask2 bit n selects the field 32 + n places
		// into the declaration order.
		MaintenanceItemDTO frontTires = (mask2 & 1) != 0 ? car.frontTires : newFrontTires;
		MaintenanceItemDTO rearTires = (mask2 & 2) != 0 ? car.rearTires : newRearTires;
		MaintenanceItemDTO frontBrakes = (mask2 & 4) != 0 ? car.frontBrakes : newFrontBrakes;
		MaintenanceItemDTO rearBrakes = (mask2 & 8) != 0 ? car.rearBrakes : newRearBrakes;
		MaintenanceItemDTO oil = (mask2 & 16) != 0 ? car.oil : newOil;
		MaintenanceItemDTO airConditioner = (mask2 & 32) != 0 ? car.airConditioner : newAirConditioner;
		MaintenanceItemDTO technicalCheck = (mask2 & 64) != 0 ? car.technicalCheck : newTechnicalCheck;
		MaintenanceItemDTO carInspection = (mask2 & 128) != 0 ? car.carInspection : newCarInspection;
		Float averageYearlyMileage = (mask2 & 256) != 0 ? car.averageYearlyMileage : newAverageYearlyMileage;
		Float mass = (mask2 & 512) != 0 ? car.mass : newMass;
		Float engineDisplacement = (mask2 & 1024) != 0 ? car.engineDisplacement : newEngineDisplacement;
		PropulsionTypeDTO propulsionType = (mask2 & 2048) != 0 ? car.propulsionType : newPropulsionType;
		DiagnosticDTO diagnostic = (mask2 & 4096) != 0 ? car.diagnostic : newDiagnostic;
		BatteryDTO battery = (mask2 & 8192) != 0 ? car.battery : newBattery;
		// Bit 14 of mask2, value 16384, is the one bit withValuation leaves clear, which is how
		// the new valuation reaches the copy.
		Valuation lastValuation = (mask2 & 16384) != 0 ? car.lastValuation : newLastValuation;
		String assistancePhoneNumber = (mask2 & 32768) != 0 ? car.assistancePhoneNumber : newAssistancePhoneNumber;
		// Bit 16, value 65536, is the highest bit read from mask2; only assistanceCompanyName
		// differs between the two branches, and the other final locals just carry the values
		// already chosen above.
		if ((mask2 & 65536) != 0) {
			finalCarId = carId;
			assistanceCompanyName = car.assistanceCompanyName;
			finalMake = make;
			finalModel = model;
			finalEngineType = engineType;
			finalGearboxType = gearboxType;
			finalLearningDone = learningDone;
			finalProtocol = protocol;
			finalHybrid = hybrid;
			finalMileage = mileage;
		} else {
			finalCarId = carId;
			assistanceCompanyName = newAssistanceCompanyName;
			finalMake = make;
			finalModel = model;
			finalEngineType = engineType;
			finalGearboxType = gearboxType;
			finalLearningDone = learningDone;
			finalProtocol = protocol;
			finalHybrid = hybrid;
			finalMileage = mileage;
		}
		// Delegates to the instance copy on the source car, which builds the new Car; the values
		// all come from the locals chosen above, so the source car's own state is not read again.
		return car.copy(finalCarId, finalMake, finalModel, vin, finalEngineType, finalGearboxType, finalLearningDone, finalProtocol, finalHybrid, finalMileage, tripMileage, tireWearRatio, frontTireWearRatio, rearTireWearRatio, brakeWearRatio, frontBrakeWearRatio, rearBrakeWearRatio, oilWearRatio, airCondWearRatio, technicalControlWearRatio, carMakerRevisionWearRatio, throttlePosMin, throttlePosMax, engineLoadMin, engineLoadMax, firstGearV1000, lastGearV1000, lastLocationEvent, gears, registrationNumber, signature, year, frontTires, rearTires, frontBrakes, rearBrakes, oil, airConditioner, technicalCheck, carInspection, averageYearlyMileage, mass, engineDisplacement, propulsionType, diagnostic, battery, lastValuation, assistancePhoneNumber, assistanceCompanyName);
	}

	/**
	 * Passes every argument straight to the constructor with no defaults or masks, so callers must
	 * supply all 49 values; the static copy is the way to keep existing ones.
	 */
	public final Car copy(int carId, String make, String model, String vin, EngineTypeDTO engineType, GearboxTypeDTO gearboxType, Boolean learningDone, ProtocolDTO protocol, Boolean hybrid, Float mileage, Float tripMileage, Float tireWearRatio, Float frontTireWearRatio, Float rearTireWearRatio, Float brakeWearRatio, Float frontBrakeWearRatio, Float rearBrakeWearRatio, Float oilWearRatio, Float airCondWearRatio, Float technicalControlWearRatio, Float carMakerRevisionWearRatio, Float throttlePosMin, Float throttlePosMax, Float engineLoadMin, Float engineLoadMax, Float firstGearV1000, Float lastGearV1000, LocationEventDTO lastLocationEvent, List<? extends CarGearDTO> gears, String registrationNumber, String signature, Integer year, MaintenanceItemDTO frontTires, MaintenanceItemDTO rearTires, MaintenanceItemDTO frontBrakes, MaintenanceItemDTO rearBrakes, MaintenanceItemDTO oil, MaintenanceItemDTO airConditioner, MaintenanceItemDTO technicalCheck, MaintenanceItemDTO carInspection, Float averageYearlyMileage, Float mass, Float engineDisplacement, PropulsionTypeDTO propulsionType, DiagnosticDTO diagnostic, BatteryDTO battery, Valuation lastValuation, String assistancePhoneNumber, String assistanceCompanyName) {
		// Holds mileage in a local before the call; the value is passed on unchanged.
		Float mileageValue = mileage;
		// Always returns a new instance, even if every argument equals the current field, so
		// identity comparison with == tells a copy from the original.
		return new Car(carId, make, model, vin, engineType, gearboxType, learningDone, protocol, hybrid, mileageValue, tripMileage, tireWearRatio, frontTireWearRatio, rearTireWearRatio, brakeWearRatio, frontBrakeWearRatio, rearBrakeWearRatio, oilWearRatio, airCondWearRatio, technicalControlWearRatio, carMakerRevisionWearRatio, throttlePosMin, throttlePosMax, engineLoadMin, engineLoadMax, firstGearV1000, lastGearV1000, lastLocationEvent, gears, registrationNumber, signature, year, frontTires, rearTires, frontBrakes, rearBrakes, oil, airConditioner, technicalCheck, carInspection, averageYearlyMileage, mass, engineDisplacement, propulsionType, diagnostic, battery, lastValuation, assistancePhoneNumber, assistanceCompanyName);
	}

	/**
	 * Overridden together with hashCode so cars work as keys in hash-based collections.
	 */
	@Override
	public boolean equals(Object obj) {
		// Returns true at once for the same object, then requires a Car with the same carId and
		// equal values for the other 48 fields. Intrinsics.areEqual treats two nulls as equal and
		// otherwise calls equals on the first value, so Float fields compare by Float.equals: NaN
		// equals NaN, but 0.0f and -0.0f differ. A withValuation copy with a different valuation
		// is therefore not equal to its source.
		return this == obj || ((obj instanceof Car) && this.carId == ((Car) obj).carId && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.make, (Object) ((Car) obj).make) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.model, (Object) ((Car) obj).model) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.vin, (Object) ((Car) obj).vin) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.engineType, (Object) ((Car) obj).engineType) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.gearboxType, (Object) ((Car) obj).gearboxType) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.learningDone, (Object) ((Car) obj).learningDone) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.protocol, (Object) ((Car) obj).protocol) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.hybrid, (Object) ((Car) obj).hybrid) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.mileage, (Object) ((Car) obj).mileage) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.tripMileage, (Object) ((Car) obj).tripMileage) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.tireWearRatio, (Object) ((Car) obj).tireWearRatio) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.frontTireWearRatio, (Object) ((Car) obj).frontTireWearRatio) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.rearTireWearRatio, (Object) ((Car) obj).rearTireWearRatio) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.brakeWearRatio, (Object) ((Car) obj).brakeWearRatio) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.frontBrakeWearRatio, (Object) ((Car) obj).frontBrakeWearRatio) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.rearBrakeWearRatio, (Object) ((Car) obj).rearBrakeWearRatio) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.oilWearRatio, (Object) ((Car) obj).oilWearRatio) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.airCondWearRatio, (Object) ((Car) obj).airCondWearRatio) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.technicalControlWearRatio, (Object) ((Car) obj).technicalControlWearRatio) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.carMakerRevisionWearRatio, (Object) ((Car) obj).carMakerRevisionWearRatio) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.throttlePosMin, (Object) ((Car) obj).throttlePosMin) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.throttlePosMax, (Object) ((Car) obj).throttlePosMax) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.engineLoadMin, (Object) ((Car) obj).engineLoadMin) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.engineLoadMax, (Object) ((Car) obj).engineLoadMax) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.firstGearV1000, (Object) ((Car) obj).firstGearV1000) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.lastGearV1000, (Object) ((Car) obj).lastGearV1000) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.lastLocationEvent, (Object) ((Car) obj).lastLocationEvent) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.gears, (Object) ((Car) obj).gears) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.registrationNumber, (Object) ((Car) obj).registrationNumber) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.signature, (Object) ((Car) obj).signature) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.year, (Object) ((Car) obj).year) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.frontTires, (Object) ((Car) obj).frontTires) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.rearTires, (Object) ((Car) obj).rearTires) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.frontBrakes, (Object) ((Car) obj).frontBrakes) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.rearBrakes, (Object) ((Car) obj).rearBrakes) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.oil, (Object) ((Car) obj).oil) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.airConditioner, (Object) ((Car) obj).airConditioner) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.technicalCheck, (Object) ((Car) obj).technicalCheck) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.carInspection, (Object) ((Car) obj).carInspection) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.averageYearlyMileage, (Object) ((Car) obj).averageYearlyMileage) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.mass, (Object) ((Car) obj).mass) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.engineDisplacement, (Object) ((Car) obj).engineDisplacement) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.propulsionType, (Object) ((Car) obj).propulsionType) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.diagnostic, (Object) ((Car) obj).diagnostic) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.battery, (Object) ((Car) obj).battery) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.lastValuation, (Object) ((Car) obj).lastValuation) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.assistancePhoneNumber, (Object) ((Car) obj).assistancePhoneNumber) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.assistanceCompanyName, (Object) ((Car) obj).assistanceCompanyName));
	}

	/**
	 * Hashes the same fields that equals compares, so equal cars always get equal hash codes.
	 */
	@Override
	public int hashCode() {
		// Starts from carId and, for each further field, adds its hash (0 for null) and multiplies
		// by 31, letting int overflow wrap. For carId 5 and a null make: 5 * 31 = 155, then (155 +
		// 0) * 31 = 4805.
		int result = Integer.hashCode(this.carId) * 31;
		result = (result + (this.make != null ? this.make.hashCode() : 0)) * 31;
		result = (result + (this.model != null ? this.model.hashCode() : 0)) * 31;
		result = (result + (this.vin != null ? this.vin.hashCode() : 0)) * 31;
		result = (result + (this.engineType != null ? this.engineType.hashCode() : 0)) * 31;
		result = (result + (this.gearboxType != null ? this.gearboxType.hashCode() : 0)) * 31;
		result = (result + (this.learningDone != null ? this.learningDone.hashCode() : 0)) * 31;
		result = (result + (this.protocol != null ? this.protocol.hashCode() : 0)) * 31;
		result = (result + (this.hybrid != null ? this.hybrid.hashCode() : 0)) * 31;
		result = (result + (this.mileage != null ? this.mileage.hashCode() : 0)) * 31;
		result = (result + (this.tripMileage != null ? this.tripMileage.hashCode() : 0)) * 31;
		result = (result + (this.tireWearRatio != null ? this.tireWearRatio.hashCode() : 0)) * 31;
		result = (result + (this.frontTireWearRatio != null ? this.frontTireWearRatio.hashCode() : 0)) * 31;
		result = (result + (this.rearTireWearRatio != null ? this.rearTireWearRatio.hashCode() : 0)) * 31;
		result = (result + (this.brakeWearRatio != null ? this.brakeWearRatio.hashCode() : 0)) * 31;
		result = (result + (this.frontBrakeWearRatio != null ? this.frontBrakeWearRatio.hashCode() : 0)) * 31;
		result = (result + (this.rearBrakeWearRatio != null ? this.rearBrakeWearRatio.hashCode() : 0)) * 31;
		result = (result + (this.oilWearRatio != null ? this.oilWearRatio.hashCode() : 0)) * 31;
		result = (result + (this.airCondWearRatio != null ? this.airCondWearRatio.hashCode() : 0)) * 31;
		result = (result + (this.technicalControlWearRatio != null ? this.technicalControlWearRatio.hashCode() : 0)) * 31;
		result = (result + (this.carMakerRevisionWearRatio != null ? this.carMakerRevisionWearRatio.hashCode() : 0)) * 31;
		result = (result + (this.throttlePosMin != null ? this.throttlePosMin.hashCode() : 0)) * 31;
		result = (result + (this.throttlePosMax != null ? this.throttlePosMax.hashCode() : 0)) * 31;
		result = (result + (this.engineLoadMin != null ? this.engineLoadMin.hashCode() : 0)) * 31;
		result = (result + (this.engineLoadMax != null ? this.engineLoadMax.hashCode() : 0)) * 31;
		result = (result + (this.firstGearV1000 != null ? this.firstGearV1000.hashCode() : 0)) * 31;
		result = (result + (this.lastGearV1000 != null ? this.lastGearV1000.hashCode() : 0)) * 31;
		result = (result + (this.lastLocationEvent != null ? this.lastLocationEvent.hashCode() : 0)) * 31;
		// The list's own hashCode depends on its elements, so changing the shared gears list after
		// a Car is placed in a hash set or map changes this hash and the entry can no longer be
		// found.
		result = (result + (this.gears != null ? this.gears.hashCode() : 0)) * 31;
		result = (result + (this.registrationNumber != null ? this.registrationNumber.hashCode() : 0)) * 31;
		result = (result + (this.signature != null ? this.signature.hashCode() : 0)) * 31;
		result = (result + (this.year != null ? this.year.hashCode() : 0)) * 31;
		result = (result + (this.frontTires != null ? this.frontTires.hashCode() : 0)) * 31;
		result = (result + (this.rearTires != null ? this.rearTires.hashCode() : 0)) * 31;
		result = (result + (this.frontBrakes != null ? this.frontBrakes.hashCode() : 0)) * 31;
		result = (result + (this.rearBrakes != null ? this.rearBrakes.hashCode() : 0)) * 31;
		result = (result + (this.oil != null ? this.oil.hashCode() : 0)) * 31;
		result = (result + (this.airConditioner != null ? this.airConditioner.hashCode() : 0)) * 31;
		result = (result + (this.technicalCheck != null ? this.technicalCheck.hashCode() : 0)) * 31;
		result = (result + (this.carInspection != null ? this.carInspection.hashCode() : 0)) * 31;
		result = (result + (this.averageYearlyMileage != null ? this.averageYearlyMileage.hashCode() : 0)) * 31;
		result = (result + (this.mass != null ? this.mass.hashCode() : 0)) * 31;
		result = (result + (this.engineDisplacement != null ? this.engineDisplacement.hashCode() : 0)) * 31;
		result = (result + (this.propulsionType != null ? this.propulsionType.hashCode() : 0)) * 31;
		result = (result + (this.diagnostic != null ? this.diagnostic.hashCode() : 0)) * 31;
		result = (result + (this.battery != null ? this.battery.hashCode() : 0)) * 31;
		result = (result + (this.lastValuation != null ? this.lastValuation.hashCode() : 0)) * 31;
		result = (result + (this.assistancePhoneNumber != null ? this.assistancePhoneNumber.hashCode() : 0)) * 31;
		// The last field is added without a final multiply, so it affects only the lowest step of
		// the sum.
		return result + (this.assistanceCompanyName != null ? this.assistanceCompanyName.hashCode() : 0);
	}

	/**
	 * Builds the text from all fields in declaration order, so it can be long and includes the
	 * registration number, VIN and phone number as stored.
	 */
	@Override
	public String toString() {
		// The first label is "id" while the field is carId; null fields print as null, and nested
		// values use their own toString, including the gears list.
		return "Car(id=" + this.carId + ", make=" + this.make + ", model=" + this.model + ", vin=" + this.vin + ", engineType=" + this.engineType + ", gearboxType=" + this.gearboxType + ", learningDone=" + this.learningDone + ", protocol=" + this.protocol + ", hybrid=" + this.hybrid + ", mileage=" + this.mileage + ", tripMileage=" + this.tripMileage + ", tireWearRatio=" + this.tireWearRatio + ", frontTireWearRatio=" + this.frontTireWearRatio + ", rearTireWearRatio=" + this.rearTireWearRatio + ", brakeWearRatio=" + this.brakeWearRatio + ", frontBrakeWearRatio=" + this.frontBrakeWearRatio + ", rearBrakeWearRatio=" + this.rearBrakeWearRatio + ", oilWearRatio=" + this.oilWearRatio + ", airCondWearRatio=" + this.airCondWearRatio + ", technicalControlWearRatio=" + this.technicalControlWearRatio + ", carMakerRevisionWearRatio=" + this.carMakerRevisionWearRatio + ", throttlePosMin=" + this.throttlePosMin + ", throttlePosMax=" + this.throttlePosMax + ", engineLoadMin=" + this.engineLoadMin + ", engineLoadMax=" + this.engineLoadMax + ", firstGearV1000=" + this.firstGearV1000 + ", lastGearV1000=" + this.lastGearV1000 + ", lastLocationEvent=" + this.lastLocationEvent + ", gears=" + this.gears + ", registrationNumber=" + this.registrationNumber + ", signature=" + this.signature + ", year=" + this.year + ", frontTires=" + this.frontTires + ", rearTires=" + this.rearTires + ", frontBrakes=" + this.frontBrakes + ", rearBrakes=" + this.rearBrakes + ", oil=" + this.oil + ", airConditioner=" + this.airConditioner + ", technicalCheck=" + this.technicalCheck + ", carInspection=" + this.carInspection + ", averageYearlyMileage=" + this.averageYearlyMileage + ", mass=" + this.mass + ", engineDisplacement=" + this.engineDisplacement + ", propulsionType=" + this.propulsionType + ", diagnostic=" + this.diagnostic + ", battery=" + this.battery + ", lastValuation=" + this.lastValuation + ", assistancePhoneNumber=" + this.assistancePhoneNumber + ", assistanceCompanyName=" + this.assistanceCompanyName + ')';
	}
}
