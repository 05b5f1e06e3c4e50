/*
 * Holds an immutable summary of one fuel fill-up. The summary is built only from an EventDTO and
 * an optional CarDTO through fromEventDto. The factory checks the event type, fills in defaults
 * for a missing gain status or engine type, and drops derived figures that are not computed. It
 * then passes everything, in a fixed order, to the FuelFillUpData constructor behind the abstract
 * getters. getType always reports FUEL_FILLUP.
 */
package io.cytenix.akolyt.trip2;

import com.google.auto.value.AutoValue;

import io.cytenix.core.events.EventSummary;
import io.cytenix.core.events.EventType;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import io.cytenix.dto.FuelFillUpCorrectnessDTO;
import io.cytenix.dto.GainStatusDTO;

import java.io.Serializable;
import java.util.Date;

/**
 * Representation of a fuel fill-up in the application.
 */
@AutoValue
public abstract class FuelFillUpEvent implements EventSummary, Serializable {

    public static FuelFillUpEvent fromEventDto(EventDTO event, CarDTO car) {
        // Any non-fuel-fill-up event is rejected with IllegalArgumentException. A null type would
        // throw NullPointerException here, since equals is called on it.
        if (!event.getType().equals(EventTypeDTO.FUEL_FILLUP)) {
            throw new IllegalArgumentException("EventDTO type " + event.getType() + " is not " + EventTypeDTO.FUEL_FILLUP);
        }

        // A missing gain status is treated as NOT_COMPUTED.
        GainStatusDTO gainStatus = event.getGainStatus() == null ? GainStatusDTO.NOT_COMPUTED : event.getGainStatus();
        boolean statusComputed = gainStatus == GainStatusDTO.COMPUTED;
        // Gain and average consumption survive only when the status is COMPUTED. Otherwise both
        // become null even if the DTO carries values, while distance since the last fill-up is
        // always copied.
        Float gain = statusComputed ? event.getGainSinceLastFillUp() : null;
        Float consumption = statusComputed ? event.getAverageConsumptionSinceLastFillUp() : null;
        EngineTypeDTO engineType = engineTypeOf(car);

        // The argument order must match the FuelFillUpData constructor exactly, because several
        // arguments share the Float type and a swap would still compile.
        return new FuelFillUpData(
            event.getFuelQuantity(),
            event.getFuelBillAmount(),
            event.getId(),
            event.getDate(),
            event.getPartialFillUp(),
            gain,
            event.getDistanceSinceLastFillUp(),
            consumption,
            engineType,
            gainStatus,
            event.getCorrectness()
        );
    }

    /**
     * A null car or a car without an engine type both give UNSUPPORTED.
     */
    private static EngineTypeDTO engineTypeOf(CarDTO car) {
        EngineTypeDTO engineType = car != null ? car.getEngineType() : null;
        return engineType == null ? EngineTypeDTO.UNSUPPORTED : engineType;
    }

    @Override
    public EventType getType() {
        return EventType.FUEL_FILLUP;
    }

    public abstract float getFuelQuantity();
    public abstract float getFuelBillAmount();

    public abstract Long getId();
    public abstract Date getDate();
    public abstract boolean getPartialFillUp();
    public abstract Float getGainSinceLastFillUp();
    public abstract Float getDistanceSinceLastFillUp();
    public abstract Float getAverageConsumptionSinceLastFillUp();
    public abstract EngineTypeDTO getEngineType();
    public abstract GainStatusDTO getGainStatus();
    public abstract FuelFillUpCorrectnessDTO getCorrectness();

}
