/*
 * Holds one recommendation type; lacking equals, instances compare by identity inside lists.
 */
package io.cytenix.dto;

public class RecommendationDTO {

    private RecommendationTypeDTO type;

    public RecommendationTypeDTO getType() {
        return type;
    }

    public void setType(RecommendationTypeDTO type) {
        this.type = type;
    }
}
