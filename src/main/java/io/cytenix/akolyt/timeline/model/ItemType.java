/*
 * Kinds of timeline entries, each paired with an integer view type. from maps such an integer back
 * to its kind and returns null when no constant has it.
 */
package io.cytenix.akolyt.timeline.model;

public enum ItemType {

    DEFAULT(1),
    TRIP(2),
    FUEL_FILLUP(3),
    PROGRESS_BAR(6),
    DATE_BAR(7),
    MAINTENANCE_OPERATION(8),
    MAINTENANCE_NOTIFICATION(9);

    public final int viewType;

    ItemType(int viewType) {
        this.viewType = viewType;
    }

    public static ItemType from(int type) {
        for (ItemType i : values()) {
            if (i.viewType == type) {
                return i;
            }
        }
        return null;
    }

}
