/*
 * Serializable container of five DataPointDTO series, one each for efficiencies, trip counts,
 * freerides, constant speeds and appropriate gears, with plain getters and setters.
 */
package io.cytenix.dto;

import java.io.Serializable;
import java.util.List;

public class TripStatsDTO implements Serializable {

    /**
     * Fixed version id; serializing also needs each list and its elements to be serializable.
     */
    private static final long serialVersionUID = 1375732495968902840L;
    /**
     * Lists are stored and returned as given, so changes made through a getter's result show up
     * here. An unset series is null rather than empty.
     */
    private List<DataPointDTO> efficiencies;
    private List<DataPointDTO> tripCounts;
    private List<DataPointDTO> freerides;
    private List<DataPointDTO> constantSpeeds;
    private List<DataPointDTO> appropriateGears;

    public List<DataPointDTO> getEfficiencies() {
        return efficiencies;
    }

    public void setEfficiencies(List<DataPointDTO> efficiencies) {
        this.efficiencies = efficiencies;
    }

    public List<DataPointDTO> getFreerides() {
        return freerides;
    }

    public void setFreerides(List<DataPointDTO> freerides) {
        this.freerides = freerides;
    }

    public List<DataPointDTO> getConstantSpeeds() {
        return constantSpeeds;
    }

    public void setConstantSpeeds(List<DataPointDTO> constantSpeeds) {
        this.constantSpeeds = constantSpeeds;
    }

    public List<DataPointDTO> getAppropriateGears() {
        return appropriateGears;
    }

    public void setAppropriateGears(List<DataPointDTO> appropriateGears) {
        this.appropriateGears = appropriateGears;
    }

    public List<DataPointDTO> getTripCounts() {
        return tripCounts;
    }

    public void setTripCounts(List<DataPointDTO> tripCounts) {
        this.tripCounts = tripCounts;
    }

}
