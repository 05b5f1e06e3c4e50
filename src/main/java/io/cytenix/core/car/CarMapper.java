/*
 * Converts between the Car domain object and its CarDTO transfer form, field by field. toDto
 * copies each getter into a setter and builds nested DTOs for the last valuation and the
 * assistance contact. fromDto goes the other way through Car's positional constructor and flattens
 * the assistance DTO back into two plain values. The two private helpers convert the valuation in
 * each direction, and both directions turn a missing valuation into null.
 */
package io.cytenix.core.car;

import io.cytenix.core.valuation.Valuation;
import io.cytenix.dto.AssistanceDTO;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.ValuationEventDTO;

public final class CarMapper {

    /**
     * The car must be non-null, because a null argument fails on the first getter call.
     */
    public final CarDTO toDto(Car car) {
        final CarDTO dto = new CarDTO();
        dto.setId(car.getCarId());
        dto.setMake(car.getMake());
        dto.setModel(car.getModel());
        dto.setVin(car.getVin());
        dto.setEngineType(car.getEngineType());
        dto.setGearboxType(car.getGearboxType());
        dto.setLearningDone(car.getLearningDone());
        dto.setProtocol(car.getProtocol());
        dto.setHybrid(car.getHybrid());
        dto.setMileage(car.getMileage());
        dto.setTripMileage(car.getTripMileage());
        dto.setTireWearRatio(car.getTireWearRatio());
        dto.setFrontTireWearRatio(car.getFrontTireWearRatio());
        dto.setRearTireWearRatio(car.getRearTireWearRatio());
        dto.setBrakeWearRatio(car.getBrakeWearRatio());
        dto.setFrontBrakeWearRatio(car.getFrontBrakeWearRatio());
        dto.setRearBrakeWearRatio(car.getRearBrakeWearRatio());
        dto.setOilWearRatio(car.getOilWearRatio());
        dto.setAirCondWearRatio(car.getAirCondWearRatio());
        dto.setTechnicalControlWearRatio(car.getTechnicalControlWearRatio());
        dto.setCarMakerRevisionWearRatio(car.getCarMakerRevisionWearRatio());
        dto.setThrottlePosMin(car.getThrottlePosMin());
        dto.setThrottlePosMax(car.getThrottlePosMax());
        dto.setEngineLoadMin(car.getEngineLoadMin());
        dto.setEngineLoadMax(car.getEngineLoadMax());
        dto.setFirstGearV1000(car.getFirstGearV1000());
        dto.setLastGearV1000(car.getLastGearV1000());
        dto.setLastLocationEvent(car.getLastLocationEvent());
        dto.setGears(car.getGears());
        dto.setRegistrationNumber(car.getRegistrationNumber());
        dto.setSignature(car.getSignature());
        dto.setYear(car.getYear());
        dto.setFrontTires(car.getFrontTires());
        dto.setRearTires(car.getRearTires());
        dto.setFrontBrakes(car.getFrontBrakes());
        dto.setRearBrakes(car.getRearBrakes());
        dto.setOil(car.getOil());
        dto.setAirConditioner(car.getAirConditioner());
        dto.setTechnicalCheck(car.getTechnicalCheck());
        dto.setCarInspection(car.getCarInspection());
        dto.setAverageYearlyMileage(car.getAverageYearlyMileage());
        dto.setMass(car.getMass());
        dto.setEngineDisplacement(car.getEngineDisplacement());
        dto.setPropulsionType(car.getPropulsionType());
        dto.setDiagnostic(car.getDiagnostic());
        dto.setBattery(car.getBattery());
        Valuation valuation = car.getLastValuation();
        // A null valuation stays null in the DTO instead of becoming an empty ValuationEventDTO.
        dto.setLastValuation(valuation != null ? valuationToDto(valuation) : null);

        // An AssistanceDTO is attached even when both the phone number and the company name are
        // null, so a DTO built here never has a null assistance. fromDto still checks for null to
        // handle DTOs that lack one.
        final AssistanceDTO assistanceDTO = new AssistanceDTO();
        assistanceDTO.setPhoneNumber(car.getAssistancePhoneNumber());
        assistanceDTO.setCompanyName(car.getAssistanceCompanyName());
        dto.setAssistance(assistanceDTO);
        return dto;
    }

    /**
     * Arguments are passed by position, so their order must match the Car constructor exactly.
     * When a field is added or moved, update this list, toDto and the constructor together. For
     * example, a DTO whose assistance is null rebuilds a Car with a null phone number and a null
     * company name. Calling toDto on that Car then yields an AssistanceDTO that holds two nulls.
     */
    public final Car fromDto(CarDTO car) {
        return new Car(
                car.getId(),
                car.getMake(),
                car.getModel(),
                car.getVin(),
                car.getEngineType(),
                car.getGearboxType(),
                car.getLearningDone(),
                car.getProtocol(),
                car.isHybrid(),
                car.getMileage(),
                car.getTripMileage(),
                car.getTireWearRatio(),
                car.getFrontTireWearRatio(),
                car.getRearTireWearRatio(),
                car.getBrakeWearRatio(),
                car.getFrontBrakeWearRatio(),
                car.getRearBrakeWearRatio(),
                car.getOilWearRatio(),
                car.getAirCondWearRatio(),
                car.getTechnicalControlWearRatio(),
                car.getCarMakerRevisionWearRatio(),
                car.getThrottlePosMin(),
                car.getThrottlePosMax(),
                car.getEngineLoadMin(),
                car.getEngineLoadMax(),
                car.getFirstGearV1000(),
                car.getLastGearV1000(),
                car.getLastLocationEvent(),
                car.getGears(),
                car.getRegistrationNumber(),
                car.getSignature(),
                car.getYear(),
                car.getFrontTires(),
                car.getRearTires(),
                car.getFrontBrakes(),
                car.getRearBrakes(),
                car.getOil(),
                car.getAirConditioner(),
                car.getTechnicalCheck(),
                car.getCarInspection(),
                car.getAverageYearlyMileage(),
                car.getMass(),
                car.getEngineDisplacement(),
                car.getPropulsionType(),
                car.getDiagnostic(),
                car.getBattery(),
                car.getLastValuation() != null ? valuationFromDto(car.getLastValuation()) : null,
                car.getAssistance() != null ? car.getAssistance().getPhoneNumber() : null,
                car.getAssistance() != null ? car.getAssistance().getCompanyName() : null
        );
    }

    /**
     * Valuation's constructor takes price, details URL and date in that order, matching the
     * getters read here.
     */
    private Valuation valuationFromDto(ValuationEventDTO valuation) {
        return new Valuation(valuation.getPrice(), valuation.getDetailsUrl(), valuation.getDate());
    }

    /**
     * Copies the same three fields in the other direction, so price, details URL and date map one
     * to one both ways.
     */
    private ValuationEventDTO valuationToDto(Valuation valuation) {
        final ValuationEventDTO dto = new ValuationEventDTO();
        dto.setDate(valuation.getDate());
        dto.setPrice(valuation.getPrice());
        dto.setDetailsUrl(valuation.getDetailsUrl());
        return dto;
    }
}
