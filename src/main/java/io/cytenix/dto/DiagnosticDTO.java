/*
 * Records one diagnostic reading: a date, the MIL flag and a set of troubles. hashCode and equals
 * both use exactly these three fields, so equal instances hash alike.
 */
package io.cytenix.dto;

import java.util.Date;
import java.util.Objects;
import java.util.Set;

public class DiagnosticDTO {

    private Date date; // Diagnostic date
    private Boolean milOn; // MIL state
    private Set<TroubleDTO> troubles;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Boolean getMilOn() {
        return milOn;
    }

    public void setMilOn(Boolean milOn) {
        this.milOn = milOn;
    }

    public Set<TroubleDTO> getTroubles() {
        return troubles;
    }

    public void setTroubles(Set<TroubleDTO> troubles) {
        this.troubles = troubles;
    }

    /**
     * Mutating date, milOn or troubles after adding the object to a hash-based collection changes
     * this value and makes the entry unreachable there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(date, milOn, troubles);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance is never equal to a DiagnosticDTO.
        if (getClass() != obj.getClass())
            return false;
        DiagnosticDTO other = (DiagnosticDTO) obj;
        // Objects.equals treats two null fields as equal; troubles compares by Set contract, so
        // element order does not matter.
        if(!Objects.equals(date, other.date)) return false;
        if(!Objects.equals(milOn, other.milOn)) return false;
        if(!Objects.equals(troubles, other.troubles)) return false;
        return true;
    }

    @Override
    public String toString() {
        return "DiagnosticDTO{" +
                "date=" + date +
                ", milOn=" + milOn +
                ", troubles=" + troubles +
                '}';
    }

}
