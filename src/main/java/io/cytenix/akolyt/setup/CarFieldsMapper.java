/*
 * Overwrites six car detail fields on a CarDTO with values fixed at construction, for use as a map
 * step in an RxJava chain. apply casts its input to CarDTO and hands it to applyCarDetails, which
 * returns that same instance.
 */
package io.cytenix.akolyt.setup;

import io.reactivex.functions.Function;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.GearboxTypeDTO;

final class CarFieldsMapper<T, R> implements Function<T, R> {
    final String make;
    final String model;
    final int year;
    final EngineTypeDTO engineType;
    final GearboxTypeDTO gearboxType;
    final boolean hybrid;

    @Override
    public Object apply(Object o) {
        // A non-CarDTO input fails here with a ClassCastException, which the surrounding chain
        // receives as an error.
        return applyCarDetails((CarDTO) o);
    }

    /**
     * Mutates the argument itself instead of building a copy, so every earlier reference to this
     * DTO sees the new make, model, year, engine, gearbox and hybrid values.
     */
    public final CarDTO applyCarDetails(CarDTO it) {
        it.setMake(make);
        it.setModel(model);
        it.setYear(year);
        it.setEngineType(engineType);
        it.setGearboxType(gearboxType);
        it.setHybrid(hybrid);
        return it;
    }

    CarFieldsMapper(String make, String model, int year, EngineTypeDTO engineType, GearboxTypeDTO gearboxType, boolean hybrid) {
        this.make = make;
        this.model = model;
        this.year = year;
        this.engineType = engineType;
        this.gearboxType = gearboxType;
        this.hybrid = hybrid;
    }
}
