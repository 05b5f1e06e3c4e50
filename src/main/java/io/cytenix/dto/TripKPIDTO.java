/*
 * Deprecated bean with two boxed weekly counters, nb_km_weekly and nb_trip_weekly, each null until
 * set.
 */
package io.cytenix.dto;

@Deprecated
public class TripKPIDTO {

    /**
     * Names keep their underscores, and the accessors follow them literally.
     */
    private Integer nb_km_weekly, nb_trip_weekly;

    public Integer getNb_km_weekly() {
        return nb_km_weekly;
    }

    public void setNb_km_weekly(Integer nb_km_weekly) {
        this.nb_km_weekly = nb_km_weekly;
    }

    public Integer getNb_trip_weekly() {
        return nb_trip_weekly;
    }

    public void setNb_trip_weekly(Integer nb_trip_weekly) {
        this.nb_trip_weekly = nb_trip_weekly;
    }
}
