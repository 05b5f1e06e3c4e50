/*
 * Carries one vehicle's data as a mutable, serializable bean: identity and registration, engine
 * and gearbox types, diagnostic protocol, mileage, calibration ranges, wear ratios, per-gear
 * speeds and maintenance items. Most accessors plainly read or write one field, and every instance
 * field is an object reference with no initializer, so missing data reads as null rather than as a
 * default. Three legacy pairs are the exception: vinId/vin, matriculation/registrationNumber and
 * protocolId/protocol. Their setters write both members of a pair and their getters prefer the
 * newer field, so old and new callers see consistent values.
 */
package io.cytenix.dto;

import java.io.Serializable;
import java.util.List;

public class CarDTO implements Serializable {

    /**
     * Fixed explicitly, so Java serialization keeps accepting earlier streams after compatible
     * field changes; altering this value makes previously serialized cars fail to deserialize.
     */
    private static final long serialVersionUID = 1901172178621710390L;

    /**
     * Defaults for the first and last gear speed per 1000 rpm; at 3000 rpm they give 3 × 12 = 36
     * km/h and 3 × 28 = 84 km/h. The getters below return the stored fields, so an unset
     * firstGearV1000 or lastGearV1000 reads as null, not as these values.
     */
    public static final float FIRST_GEAR_V1000_DFLT = 12; // 12km/h per 1000rpm dflt value
    public static final float LAST_GEAR_V1000_DFLT = 28; // 28km/h per 1000rpm dflt value

    private Integer id;                 // unique and immutable id
    private String make;                // make
    private String model;               // model
    private Integer year;               // year of construction
    /**
     * Both VIN getters return vin when it is non-null and fall back to this field otherwise.
     */
    @Deprecated
    private String vinId;               // vin, kept in sync with vin
    private String vin;                 // vin
    private EngineTypeDTO engineType;           // engine type
    private GearboxTypeDTO gearboxType;         // gearbox type
    /**
     * Legacy numeric form of protocol: setProtocol derives it from protocol.getId(), or null when
     * protocol is null, while setProtocolId goes the other way and resolves protocol through
     * ProtocolDTO.findById.
     */
    @Deprecated
    private Integer protocolId;         // protocol id
    /**
     * Both registration getters return registrationNumber when non-null and read this field only
     * as a fallback.
     */
    @Deprecated
    private String matriculation;       // car registration number, kept in sync with registrationNumber
    private String registrationNumber;  // car registration number
    private ProtocolDTO protocol;               // diagnostic protocol
    /**
     * Like learningDone, a Boolean wrapper with three states: null means not set, and
     * auto-unboxing a null into boolean throws NullPointerException.
     */
    private Boolean hybrid;             // hybrid indicator
    private Float mileage;              // last mileage
    private Float tripMileage;          // last trip mileage
    private Boolean learningDone;       // learning has been done successfully
    private DiagnosticDTO diagnostic;           // last diagnostic
    private BatteryDTO battery;                 // battery status
    private AssistanceDTO assistance;           // assistance

    /**
     * Each bound is an independent nullable value set on its own, so either side may be null while
     * the other is set.
     */
    private Float throttlePosMin;           // throttle position min
    private Float throttlePosMax;           // throttle position max
    private Float engineLoadMin;            // engine load min
    private Float engineLoadMax;            // engine load max
    private Float firstGearV1000;           // first gear speed for 1000 rpm
    private Float lastGearV1000;            // last gear speed for 1000 rpm

    private ValuationEventDTO lastValuation;    // last valuation event
    private LocationEventDTO lastLocationEvent; // last location event

    // wear measurements
    private Float tireWearRatio;                    // tires usage coef
    /**
     * Overall, front and rear tire ratios are stored separately; no accessor derives tireWearRatio
     * from the other two, so the three can disagree. The brake ratios below follow the same
     * pattern.
     */
    private Float frontTireWearRatio;               // front tires usage coef
    private Float rearTireWearRatio;                // rear tires usage coef
    private Float brakeWearRatio;                   // brake usage coef
    private Float frontBrakeWearRatio;              // front brake usage coef
    private Float rearBrakeWearRatio;               // rear brake usage coef
    private Float oilWearRatio;                     // oil usage coef
    private Float airCondWearRatio;                 // air conditioner usage coef
    private Float technicalControlWearRatio;        // technical control usage coef
    private Float carMakerRevisionWearRatio;        // car maker revision usage coef

    // gears
    private List<CarGearDTO> gears;              // car gears

    // signature
    private String signature;

    // MAINTENANCE ITEMS
    // tires
    private MaintenanceItemDTO frontTires;
    /**
     * Front and rear tires, like the brakes below, each hold their own MaintenanceItemDTO,
     * matching the split front and rear wear ratios.
     */
    private MaintenanceItemDTO rearTires;
    // brakes
    private MaintenanceItemDTO frontBrakes;
    private MaintenanceItemDTO rearBrakes;
    // oil
    private MaintenanceItemDTO oil;
    // air conditioner
    private MaintenanceItemDTO airConditioner;
    // technical Check
    private MaintenanceItemDTO technicalCheck;
    // car Inspection
    private MaintenanceItemDTO carInspection;

    // --- internal structure ---

    private Float averageYearlyMileage;
    /**
     * Plain nullable numbers passed through without unit conversion or range checks; the bean adds
     * nothing beyond storage.
     */
    private Float mass;
    private Float engineDisplacement;
    private PropulsionTypeDTO propulsionType;

    /**
     * Leaves every instance field null; the bean is filled afterward through its setters.
     */
    public CarDTO() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Same logic as getVin: returns vin when non-null, otherwise vinId, so both names report one
     * value.
     */
    @Deprecated
    public String getVinId() {
        return vin != null ? vin : vinId;
    }

    /**
     * Chained assignment: the argument goes into vin, then the same value into this.vinId, so the
     * two fields are equal afterward, null included.
     */
    @Deprecated
    public void setVinId(String vinId) {
        this.vinId = vin = vinId;
    }

    public String getVin() {
        return vin != null ? vin : vinId;
    }

    /**
     * The parameter is named vinId but holds the new VIN; it lands in both fields exactly as in
     * setVinId.
     */
    public void setVin(String vinId) {
        this.vinId = vin = vinId;
    }

    public EngineTypeDTO getEngineType() {
        return engineType;
    }

    public void setEngineType(EngineTypeDTO engineType) {
        this.engineType = engineType;
    }

    public GearboxTypeDTO getGearboxType() {
        return gearboxType;
    }

    public void setGearboxType(GearboxTypeDTO gearboxType) {
        this.gearboxType = gearboxType;
    }

    public Boolean getLearningDone() {
        return learningDone;
    }

    public void setLearningDone(Boolean learningDone) {
        this.learningDone = learningDone;
    }

    /**
     * Prefers the stored object; when it is null, resolves one from protocolId through
     * ProtocolDTO.findById without storing the result, so each call made while protocol is null
     * repeats the lookup.
     */
    public ProtocolDTO getProtocol() {
        return protocol != null ? protocol : ProtocolDTO.findById(protocolId);
    }

    /**
     * Writes the object and derives protocolId from its id, so getProtocolId matches it; a null
     * argument clears both fields.
     */
    public void setProtocol(ProtocolDTO protocol) {
        this.protocol = protocol;
        this.protocolId = protocol != null ? protocol.getId() : null;
    }

    public Boolean isHybrid() {
        return hybrid;
    }

    public void setHybrid(Boolean hybrid) {
        this.hybrid = hybrid;
    }

    /**
     * Total and trip mileage are independent fields; setting one never changes the other.
     */
    public Float getMileage() {
        return mileage;
    }

    public void setMileage(Float mileage) {
        this.mileage = mileage;
    }

    public Float getTripMileage() {
        return tripMileage;
    }

    public void setTripMileage(Float tripMileage) {
        this.tripMileage = tripMileage;
    }

    public Float getTireWearRatio() {
        return tireWearRatio;
    }

    public void setTireWearRatio(Float tireWearRatio) {
        this.tireWearRatio = tireWearRatio;
    }

    public Float getFrontTireWearRatio() {
        return frontTireWearRatio;
    }

    public void setFrontTireWearRatio(Float frontTireWearRatio) {
        this.frontTireWearRatio = frontTireWearRatio;
    }

    public Float getRearTireWearRatio() {
        return rearTireWearRatio;
    }

    public void setRearTireWearRatio(Float rearTireWearRatio) {
        this.rearTireWearRatio = rearTireWearRatio;
    }

    public Float getBrakeWearRatio() {
        return brakeWearRatio;
    }

    public void setBrakeWearRatio(Float brakeWearRatio) {
        this.brakeWearRatio = brakeWearRatio;
    }

    public Float getFrontBrakeWearRatio() {
        return frontBrakeWearRatio;
    }

    public void setFrontBrakeWearRatio(Float frontBrakeWearRatio) {
        this.frontBrakeWearRatio = frontBrakeWearRatio;
    }

    public Float getRearBrakeWearRatio() {
        return rearBrakeWearRatio;
    }

    public void setRearBrakeWearRatio(Float rearBrakeWearRatio) {
        this.rearBrakeWearRatio = rearBrakeWearRatio;
    }

    public Float getOilWearRatio() {
        return oilWearRatio;
    }

    public void setOilWearRatio(Float oilWearRatio) {
        this.oilWearRatio = oilWearRatio;
    }

    public Float getAirCondWearRatio() {
        return airCondWearRatio;
    }

    public void setAirCondWearRatio(Float airCondWearRatio) {
        this.airCondWearRatio = airCondWearRatio;
    }

    public Float getTechnicalControlWearRatio() {
        return technicalControlWearRatio;
    }

    public void setTechnicalControlWearRatio(Float technicalControlWearRatio) {
        this.technicalControlWearRatio = technicalControlWearRatio;
    }

    public Float getCarMakerRevisionWearRatio() {
        return carMakerRevisionWearRatio;
    }

    public void setCarMakerRevisionWearRatio(Float carMakerRevisionWearRatio) {
        this.carMakerRevisionWearRatio = carMakerRevisionWearRatio;
    }

    public Float getThrottlePosMin() {
        return throttlePosMin;
    }

    public void setThrottlePosMin(Float throttlePosMin) {
        this.throttlePosMin = throttlePosMin;
    }

    public Float getThrottlePosMax() {
        return throttlePosMax;
    }

    public void setThrottlePosMax(Float throttlePosMax) {
        this.throttlePosMax = throttlePosMax;
    }

    public Float getEngineLoadMin() {
        return engineLoadMin;
    }

    public void setEngineLoadMin(Float engineLoadMin) {
        this.engineLoadMin = engineLoadMin;
    }

    public Float getEngineLoadMax() {
        return engineLoadMax;
    }

    public void setEngineLoadMax(Float engineLoadMax) {
        this.engineLoadMax = engineLoadMax;
    }

    public Float getFirstGearV1000() {
        return firstGearV1000;
    }

    public void setFirstGearV1000(Float firstGearV1000) {
        this.firstGearV1000 = firstGearV1000;
    }

    public Float getLastGearV1000() {
        return lastGearV1000;
    }

    public void setLastGearV1000(Float lastGearV1000) {
        this.lastGearV1000 = lastGearV1000;
    }

    public LocationEventDTO getLastLocationEvent() {
        return lastLocationEvent;
    }

    public void setLastLocationEvent(LocationEventDTO lastLocationEvent) {
        this.lastLocationEvent = lastLocationEvent;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this DTO; null
     * when never set.
     */
    public List<CarGearDTO> getGears() {
        return gears;
    }

    public void setGears(List<CarGearDTO> gears) {
        this.gears = gears;
    }

    /**
     * Prefers registrationNumber and falls back to matriculation when it is null; getMatriculation
     * uses the same rule, so both names return one value.
     */
    public String getRegistrationNumber() {
        return registrationNumber != null ? registrationNumber : matriculation;
    }

    /**
     * Chained assignment stores the argument in both fields, keeping the pair equal, null
     * included.
     */
    public void setRegistrationNumber(String registrationNumber) {
        this.matriculation = this.registrationNumber = registrationNumber;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Derived from the protocol object when one is set, so it follows setProtocol; otherwise
     * returns the raw protocolId.
     */
    @Deprecated
    public Integer getProtocolId() {
        return protocol != null ? new Integer(protocol.getId()) : protocolId;
    }

    /**
     * Replaces protocol with the lookup result for the new id, so a later getProtocol returns that
     * object instead of any previously set one.
     */
    @Deprecated
    public void setProtocolId(Integer protocolId) {
        this.protocolId = protocolId;
        this.protocol = ProtocolDTO.findById(protocolId);
    }

    @Deprecated
    public String getMatriculation() {
        return registrationNumber != null ? registrationNumber : matriculation;
    }

    /**
     * Same pair write as setRegistrationNumber with the assignment order reversed; both fields end
     * up equal.
     */
    @Deprecated
    public void setMatriculation(String matriculation) {
        this.registrationNumber = this.matriculation = matriculation;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public MaintenanceItemDTO getFrontTires() {
        return frontTires;
    }

    public void setFrontTires(MaintenanceItemDTO frontTires) {
        this.frontTires = frontTires;
    }

    public MaintenanceItemDTO getRearTires() {
        return rearTires;
    }

    public void setRearTires(MaintenanceItemDTO rearTires) {
        this.rearTires = rearTires;
    }

    public MaintenanceItemDTO getFrontBrakes() {
        return frontBrakes;
    }

    public void setFrontBrakes(MaintenanceItemDTO frontBrakes) {
        this.frontBrakes = frontBrakes;
    }

    public MaintenanceItemDTO getRearBrakes() {
        return rearBrakes;
    }

    public void setRearBrakes(MaintenanceItemDTO rearBrakes) {
        this.rearBrakes = rearBrakes;
    }

    public MaintenanceItemDTO getOil() {
        return oil;
    }

    public void setOil(MaintenanceItemDTO oil) {
        this.oil = oil;
    }

    public MaintenanceItemDTO getAirConditioner() {
        return airConditioner;
    }

    public void setAirConditioner(MaintenanceItemDTO airConditioner) {
        this.airConditioner = airConditioner;
    }

    public MaintenanceItemDTO getTechnicalCheck() {
        return technicalCheck;
    }

    public void setTechnicalCheck(MaintenanceItemDTO technicalCheck) {
        this.technicalCheck = technicalCheck;
    }

    public MaintenanceItemDTO getCarInspection() {
        return carInspection;
    }

    public void setCarInspection(MaintenanceItemDTO carInspection) {
        this.carInspection = carInspection;
    }

    /**
     * Stored as given; nothing here computes it from mileage or year.
     */
    public Float getAverageYearlyMileage() {
        return averageYearlyMileage;
    }

    public void setAverageYearlyMileage(Float averageYearlyMileage) {
        this.averageYearlyMileage = averageYearlyMileage;
    }

    public Float getMass() {
        return mass;
    }

    public void setMass(Float mass) {
        this.mass = mass;
    }

    public Float getEngineDisplacement() {
        return engineDisplacement;
    }

    public void setEngineDisplacement(Float engineDisplacement) {
        this.engineDisplacement = engineDisplacement;
    }

    public PropulsionTypeDTO getPropulsionType() {
        return propulsionType;
    }

    public void setPropulsionType(PropulsionTypeDTO propulsionType) {
        this.propulsionType = propulsionType;
    }

    public DiagnosticDTO getDiagnostic() {
        return diagnostic;
    }

    /**
     * Replaces the previous diagnostic outright; nothing merges its troubles with the new ones.
     */
    public void setDiagnostic(DiagnosticDTO diagnostic) {
        this.diagnostic = diagnostic;
    }

    public BatteryDTO getBattery() {
        return battery;
    }

    public void setBattery(BatteryDTO battery) {
        this.battery = battery;
    }

    public ValuationEventDTO getLastValuation() {
        return lastValuation;
    }

    /**
     * Only the most recent valuation is held; a new one replaces the previous reference.
     */
    public void setLastValuation(ValuationEventDTO lastValuation) {
        this.lastValuation = lastValuation;
    }

    public AssistanceDTO getAssistance() {
        return assistance;
    }

    public void setAssistance(AssistanceDTO assistance) {
        this.assistance = assistance;
    }
}
