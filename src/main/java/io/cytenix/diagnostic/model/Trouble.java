/*
 * Pairs a trouble code string with its TroubleCategory. Both are required: build throws
 * IllegalArgumentException if either is missing. Equality and hashing use code and category
 * together. That lets DiagnosticProcessorImpl remove duplicates with a HashSet and match its
 * ignored P0000 entry.
 */
package io.cytenix.diagnostic.model;

import java.util.Objects;

/**
 * A Trouble is a representation of "P0080" OBD DTC among with it's category.
 */
public class Trouble {

    /**
     * The format is not checked here; DiagnosticProcessorImpl's categoryOf reads the first and
     * third characters when assigning a category.
     */
    private final String code;
    private final TroubleCategory category;

    private Trouble(Builder builder) {
        if (builder.code == null) {
            throw new IllegalArgumentException("Missing code");
        }
        if (builder.category == null) {
            throw new IllegalArgumentException("Missing category");
        }
        this.code = builder.code;
        this.category = builder.category;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getCode() {
        return code;
    }

    public TroubleCategory getCategory() {
        return category;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, category);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Trouble other = (Trouble) obj;
        // The same code with a different category is a different Trouble. For example, P0000 with
        // ENGINE equals the processor's ignored entry, but P0000 with UNKNOWN would not.
        return Objects.equals(code, other.code) && category == other.category;
    }

    @Override
    public String toString() {
        return "Trouble{" + "code='" + code + '\'' + ", category=" + category + '}';
    }

    public static final class Builder {

        private String code = null;
        private TroubleCategory category = null;

        /**
         * Private, so builder() is the only way to obtain a Builder.
         */
        private Builder() {}

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setCategory(TroubleCategory category) {
            this.category = category;
            return this;
        }

        public Trouble build() {
            return new Trouble(this);
        }
    }
}
