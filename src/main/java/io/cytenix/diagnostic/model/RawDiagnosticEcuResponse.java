/*
 * Carries the trouble code strings reported by one ECU, identified by a numeric id, as part of a
 * raw event. Instances come only from the Builder. The Builder requires an id and defaults the
 * code list to empty. Equality covers both the id and the codes.
 */
package io.cytenix.diagnostic.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RawDiagnosticEcuResponse implements Serializable {

    private final int ecuId;
    private final List<String> dtcs;

    private RawDiagnosticEcuResponse(Builder builder) {
        // The builder holds an Integer so that a missing id can be detected. An explicit id of 0
        // is set and passes this check.
        if (builder.ecuId == null) {
            throw new IllegalArgumentException("Missing ecu id");
        }
        this.ecuId = builder.ecuId;
        // The list is kept as given, not copied. DiagnosticProcessorImpl iterates it to build
        // Trouble entries.
        this.dtcs = builder.dtcs != null ? builder.dtcs : Collections.emptyList();
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<String> getDtcs() {
        return dtcs;
    }

    @Override
    public int hashCode() {
        return Objects.hash(ecuId, dtcs);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RawDiagnosticEcuResponse other = (RawDiagnosticEcuResponse) obj;
        // Lists compare element by element in order, so the same codes in a different order make
        // the responses unequal.
        return ecuId == other.ecuId && Objects.equals(dtcs, other.dtcs);
    }

    @Override
    public String toString() {
        return "RawDiagnosticEcuResponse{" + "ecuId=" + ecuId + ", dtcs=" + dtcs + "}";
    }

    public static final class Builder {

        /**
         * Null until setEcuId is called; build then throws IllegalArgumentException.
         */
        private Integer ecuId = null;
        private List<String> dtcs = null;

        private Builder() {}

        public Builder setEcuId(int ecuId) {
            this.ecuId = ecuId;
            return this;
        }

        public Builder setDtcs(List<String> dtcs) {
            this.dtcs = dtcs;
            return this;
        }

        public RawDiagnosticEcuResponse build() {
            return new RawDiagnosticEcuResponse(this);
        }
    }
}
