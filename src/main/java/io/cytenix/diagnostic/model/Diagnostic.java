/*
 * Holds the outcome of diagnosis: the milOn flag and the set of Trouble entries. It is created
 * only through its Builder, where either value may be left unset; unset values become false and an
 * empty set. Equality and hashing use both values.
 */
package io.cytenix.diagnostic.model;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public class Diagnostic {

    private final boolean milOn;
    private final Set<Trouble> troubles;

    private Diagnostic(Builder builder) {
        // The builder keeps a Boolean so an unset flag can be told from false; here an unset flag
        // becomes false.
        milOn = builder.milOn != null ? builder.milOn : false;
        // The given set is stored as is, not copied, so later changes to it show through
        // getTroubles. The empty default is Collections.emptySet(), which cannot be modified.
        troubles = builder.troubles != null ? builder.troubles : Collections.emptySet();
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean getMilOn() {
        return milOn;
    }

    public Set<Trouble> getTroubles() {
        return troubles;
    }

    @Override
    public int hashCode() {
        return Objects.hash(milOn, troubles);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Diagnostic other = (Diagnostic) obj;
        return Objects.equals(milOn, other.milOn) && Objects.equals(troubles, other.troubles);
    }

    @Override
    public String toString() {
        return "Diagnostic{" + "milOn=" + milOn + ", troubles=" + troubles + "}";
    }

    public static final class Builder {

        /**
         * Null means not set; build substitutes the defaults.
         */
        private Boolean milOn = null;
        private Set<Trouble> troubles = null;

        public Builder setMilOn(boolean milOn) {
            this.milOn = milOn;
            return this;
        }

        public Builder setTroubles(Set<Trouble> troubles) {
            this.troubles = troubles;
            return this;
        }

        public Diagnostic build() {
            return new Diagnostic(this);
        }
    }
}
