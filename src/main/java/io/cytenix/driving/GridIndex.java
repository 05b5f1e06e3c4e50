/*
 * A serializable pair of grid indices with a readable toString. The fields are boxed Integers, so
 * the no-argument constructor leaves both null and toString prints null.
 */
package io.cytenix.driving;

import java.io.Serializable;

public class GridIndex implements Serializable {

    private Integer floorIndex;
    private Integer forwardIndex;

    public GridIndex() {
    }

    public GridIndex(int i, int j) {
        floorIndex = i;
        forwardIndex = j;
    }

    public Integer getFloorIndex() {
        return floorIndex;
    }

    public Integer getForwardIndex() {
        return forwardIndex;
    }

    @Override
    public String toString() {
        return "{" +
                "floorIndex: " + floorIndex +
                ", forwardIndex: " + forwardIndex +
                '}';
    }
}
