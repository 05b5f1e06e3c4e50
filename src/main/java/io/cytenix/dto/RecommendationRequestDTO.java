/*
 * Bundles a trip event, a car, a safety capital and a list of recommendations into one request,
 * with value equality over all four fields.
 */
package io.cytenix.dto;

import java.util.List;
import java.util.Objects;

public class RecommendationRequestDTO {

    private EventDTO trip;
    private CarDTO car;
    private SafetyCapitalDTO safetyCapital;
    private List<RecommendationDTO> recommendations;

    public EventDTO getTrip() {
        return trip;
    }

    public void setTrip(EventDTO trip) {
        this.trip = trip;
    }

    public CarDTO getCar() {
        return car;
    }

    public void setCar(CarDTO car) {
        this.car = car;
    }

    public SafetyCapitalDTO getSafetyCapital() {
        return safetyCapital;
    }

    public void setSafetyCapital(SafetyCapitalDTO safetyCapital) {
        this.safetyCapital = safetyCapital;
    }

    public List<RecommendationDTO> getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(List<RecommendationDTO> recommendations) {
        this.recommendations = recommendations;
    }

    /**
     * Equal only to an object of exactly this class whose four fields all match under null-safe
     * Objects.equals. The negated OR is the same as an AND of the four checks, and a subclass
     * instance never matches because getClass is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecommendationRequestDTO that = (RecommendationRequestDTO) o;
        return !(!Objects.equals(trip, that.trip)
                || !Objects.equals(car, that.car)
                || !Objects.equals(safetyCapital, that.safetyCapital)
                || !Objects.equals(recommendations, that.recommendations));
    }

    /**
     * Hashes the same four fields that equals compares, so equal requests get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(trip, car, safetyCapital, recommendations);
    }

}
