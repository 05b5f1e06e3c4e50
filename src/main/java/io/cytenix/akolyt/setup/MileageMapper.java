/*
 * Returns a car whose mileage is the given value times 1000. A fresh CarMapper converts the car to
 * a DTO, sets the mileage there and maps it back. For example, 12.5 gives 12500.
 */
package io.cytenix.akolyt.setup;

import io.reactivex.functions.Function;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarMapper;
import io.cytenix.dto.CarDTO;

final class MileageMapper<T, R> implements Function<T, R> {
    final float mileage;

    @Override
    public Object apply(Object o) {
        return applyMileage((Car) o);
    }

    public final Car applyMileage(Car car) {
        final CarMapper mapper = new CarMapper();
        final CarDTO dto = mapper.toDto(car);
        dto.setMileage(mileage * 1000);
        return mapper.fromDto(dto);
    }

    MileageMapper(float mileage) {
        this.mileage = mileage;
    }
}
