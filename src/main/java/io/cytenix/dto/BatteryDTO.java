/*
 * Serializable bean for one battery voltage reading. It holds the time of the reading, the warning
 * and danger voltage thresholds, the predicted dates for reaching each threshold, and the zone the
 * battery falls in. Every field is a boxed or reference type that may be null, and nothing is
 * validated or computed. The getters return the stored Date objects themselves, so a caller that
 * mutates one changes this object.
 */
package io.cytenix.dto;

import java.io.Serializable;
import java.util.Date;

public class BatteryDTO implements Serializable {
    /**
     * Fixed serialVersionUID keeps serialized instances readable across compatible class changes;
     * altering it breaks deserialization of data stored earlier.
     */
    private static final long serialVersionUID = -6666778144071343105L;
    private Date dangerPredictionDate;
    private Double dangerZoneVoltage;
    private Date measurementDate;
    private Double voltage;
    private Date warningPredictionDate;
    private Double warningZoneVoltage;
    private BatteryZoneDTO zone;

    public Date getMeasurementDate() {
        return this.measurementDate;
    }

    public Double getVoltage() {
        return this.voltage;
    }

    public Double getWarningZoneVoltage() {
        return this.warningZoneVoltage;
    }

    public Double getDangerZoneVoltage() {
        return this.dangerZoneVoltage;
    }

    public Date getWarningPredictionDate() {
        return this.warningPredictionDate;
    }

    public Date getDangerPredictionDate() {
        return this.dangerPredictionDate;
    }

    public BatteryZoneDTO getZone() {
        return this.zone;
    }

    public void setMeasurementDate(Date measurementDate) {
        this.measurementDate = measurementDate;
    }

    public void setVoltage(Double voltage) {
        this.voltage = voltage;
    }

    public void setWarningZoneVoltage(Double warningZoneVoltage) {
        this.warningZoneVoltage = warningZoneVoltage;
    }

    public void setDangerZoneVoltage(Double dangerZoneVoltage) {
        this.dangerZoneVoltage = dangerZoneVoltage;
    }

    public void setWarningPredictionDate(Date warningPredictionDate) {
        this.warningPredictionDate = warningPredictionDate;
    }

    public void setDangerPredictionDate(Date dangerPredictionDate) {
        this.dangerPredictionDate = dangerPredictionDate;
    }

    public void setZone(BatteryZoneDTO zone) {
        this.zone = zone;
    }
}
