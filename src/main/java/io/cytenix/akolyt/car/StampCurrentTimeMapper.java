/*
 * Attaches a new Valuation to the car whose first two fields are null and whose date is the moment
 * of mapping, and returns the car from withValuation. refresh applies it before saving, so each
 * refresh records its own time.
 */
package io.cytenix.akolyt.car;

import io.cytenix.core.car.Car;
import io.cytenix.core.valuation.Valuation;
import io.reactivex.functions.Function;

import java.util.Date;

final class StampCurrentTimeMapper
implements Function<Car, Car>
{

    public static final StampCurrentTimeMapper INSTANCE;

    @Override
    public Car apply(Car object)
    {
        return attachCurrentValuation(object);
    }

    public final Car attachCurrentValuation(Car it)
    {
        Valuation valuation = new Valuation(null, null, new Date());
        return it.withValuation(valuation);
    }

    static
    {
        StampCurrentTimeMapper localStampCurrentTimeMapper = new StampCurrentTimeMapper();
        INSTANCE = localStampCurrentTimeMapper;
    }
}
