/*
 * Value object pairing a trouble code with its category, with equality, hashing and text output
 * over both.
 */
package io.cytenix.dto;

import java.util.Objects;

public class TroubleDTO {

    private String code;
    private TroubleCategoryDTO category;

    /**
     * Declared explicitly because the two-argument constructor removes the implicit no-argument
     * one; both fields start null.
     */
    public TroubleDTO() {

    }

    public TroubleDTO(String code, TroubleCategoryDTO category) {
        this.code = code;
        this.category = category;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public TroubleCategoryDTO getCategory() {
        return category;
    }

    public void setCategory(TroubleCategoryDTO category) {
        this.category = category;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, category);
    }

    /**
     * Matches on code via null-safe Objects.equals and on category by reference, which is enough
     * for enum constants.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TroubleDTO troubleDTO = (TroubleDTO) o;
        return !(!Objects.equals(code, troubleDTO.code) || category != troubleDTO.category);
    }

    /**
     * Example: code A1 in ENGINE prints TroubleDTO{code='A1', category=ENGINE}.
     */
    @Override
    public String toString() {
        return "TroubleDTO{" +
            "code='" + code + '\'' +
            ", category=" + category +
            '}';
    }
}
