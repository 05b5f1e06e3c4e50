/*
 * One entry of CarDTO's gear list: a gear id paired with its speed per 1000 rpm, both nullable
 * with no defaults.
 */
package io.cytenix.dto;

import java.io.Serializable;

public class CarGearDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Float v1000;
    private Integer gearId;

    public Float getV1000() {
        return v1000;
    }

    public void setV1000(Float v1000) {
        this.v1000 = v1000;
    }

    public Integer getGearId() {
        return gearId;
    }

    public void setGearId(Integer gearId) {
        this.gearId = gearId;
    }
}
