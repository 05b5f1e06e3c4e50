/*
 * Maps a car to its last valuation and fails with ValuationException when there is none, which
 * lets refresh tell a missing valuation apart from other errors. One shared INSTANCE is used.
 */
package io.cytenix.akolyt.car;

import io.cytenix.core.car.Car;
import io.cytenix.core.valuation.Valuation;
import io.cytenix.core.valuation.ValuationException;
import io.reactivex.functions.Function;

final class ExtractValuationFunction
implements Function<Car, Valuation>
{

    public static final ExtractValuationFunction INSTANCE;

    @Override
    public Valuation apply(Car object) throws ValuationException
    {
        return extractValuation(object);
    }

    public final Valuation extractValuation(Car it) throws ValuationException
    {
        Valuation valuation = it.getLastValuation();
        // An error is raised instead of returning null, since RxJava rejects a null mapped value.
        if (valuation == null)
        {
            throw new ValuationException();
        }
        return valuation;
    }

    static
    {
        ExtractValuationFunction localExtractValuationFunction = new ExtractValuationFunction();
        INSTANCE = localExtractValuationFunction;
    }
}
