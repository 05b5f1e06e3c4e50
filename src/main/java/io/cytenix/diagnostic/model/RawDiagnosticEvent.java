/*
 * Describes one raw diagnostic reading: when it happened, its mode, an optional milOn flag and the
 * ECU responses carrying trouble codes. The Builder must be given a date and a mode, or build
 * throws IllegalArgumentException. The milOn flag may stay null, and the responses default to an
 * empty set. DiagnosticProcessorImpl sorts events by this date and reads the newest CONFIRMED one.
 */
package io.cytenix.diagnostic.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;
import java.util.Set;

public class RawDiagnosticEvent implements Serializable {

    private final Date date;
    private final EventMode mode;
    /**
     * Boxed and left null when the event carries no flag. DiagnosticProcessorImpl then falls back
     * to the previous diagnostic's value.
     */
    private final Boolean milOn;
    /**
     * A set, so two responses with the same id and the same code list count once.
     */
    private final Set<RawDiagnosticEcuResponse> ecuResponses;

    private RawDiagnosticEvent(Builder builder) {
        // The date is required because DiagnosticProcessorImpl's comparator calls
        // getDate().compareTo on every event it sorts.
        if (builder.date == null) {
            throw new IllegalArgumentException("Missing date");
        }
        this.date = builder.date;

        if (builder.mode == null) {
            throw new IllegalArgumentException("Missing mode");
        }
        this.mode = builder.mode;
        this.milOn = builder.milOn;
        // The given set is stored as is, not copied.
        this.ecuResponses = builder.ecuResponses != null
            ? builder.ecuResponses
            : Collections.emptySet();
    }

    public static Builder builder() {
        return new Builder();
    }

    public Date getDate() {
        return date;
    }

    public EventMode getMode() {
        return mode;
    }

    public Boolean getMilOn() {
        return milOn;
    }

    public Set<RawDiagnosticEcuResponse> getEcuResponses() {
        return ecuResponses;
    }

    @Override
    public int hashCode() {
        return Objects.hash(date, mode, milOn, ecuResponses);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RawDiagnosticEvent other = (RawDiagnosticEvent) obj;
        return Objects.equals(date, other.date) && mode == other.mode &&
            Objects.equals(milOn, other.milOn) && Objects.equals(ecuResponses, other.ecuResponses);
    }

    @Override
    public String toString() {
        // The label printed for ecuResponses is rawDiagnosticEcuAnswers, not the field name.
        return "RawDiagnosticEvent{" + "date=" + date + ", mode=" + mode + ", milOn=" + milOn + ", rawDiagnosticEcuAnswers=" + ecuResponses + "}";
    }

    public static final class Builder {

        private Date date;
        private EventMode mode;
        private Boolean milOn;
        private Set<RawDiagnosticEcuResponse> ecuResponses;

        private Builder() {}

        public Builder setDate(Date date) {
            this.date = date;
            return this;
        }

        public Builder setMode(EventMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setMilOn(Boolean milOn) {
            this.milOn = milOn;
            return this;
        }

        public Builder setEcuResponses(Set<RawDiagnosticEcuResponse> ecuResponses) {
            this.ecuResponses = ecuResponses;
            return this;
        }

        public RawDiagnosticEvent build() {
            return new RawDiagnosticEvent(this);
        }
    }
}
