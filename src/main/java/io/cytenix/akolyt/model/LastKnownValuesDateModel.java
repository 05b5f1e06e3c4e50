/*
 * Mutable holder pairing a car mileage value with a date; either field may be null.
 */
package io.cytenix.akolyt.model;

import java.util.Date;

public class LastKnownValuesDateModel {
    public Float carMileage;
    public Date carMileageDate;
}
