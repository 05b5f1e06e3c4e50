/*
 * Turns each car emitted by the repository into a copy that carries a new yearly mileage, for use
 * in an RxJava map step.
 */
package io.cytenix.akolyt.car.maintenance.setup;

import io.cytenix.core.car.Car;

final class YearlyMileageUpdateFunction<T, R> implements io.reactivex.functions.Function<T, R> {

    private final float yearlyMileage;

    YearlyMileageUpdateFunction(float yearlyMileage) {
        this.yearlyMileage = yearlyMileage;
    }

    /**
     * Any input that is not a Car throws ClassCastException here.
     */
    public R apply(Object obj) {
        return (R) withYearlyMileage((Car) obj);
    }

    // Copy of the car with only the yearly mileage replaced; the input is given in thousands.
    public final Car withYearlyMileage(Car car) {
        // The product is computed in float before boxing, so an input of 1.5 is stored as 1500.0.
        return Car.copy(car, 0, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, Float.valueOf(yearlyMileage * 1000), null, null,
                null, null, null, null, null, null, -1, 130815, null);
    }
}
