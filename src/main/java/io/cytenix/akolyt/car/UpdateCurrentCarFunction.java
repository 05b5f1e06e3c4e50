package io.cytenix.akolyt.car;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.reactivex.Single;

/**
 * A Function1 bound to the repository given to the constructor, calling its updateCar.
 * FunctionMapper adapts it for flatMap, so the returned Single's car replaces the fetched one
 * downstream.
 */
final class UpdateCurrentCarFunction
extends FunctionReference
implements Function1
{

    @Override
    public final Object invoke(Object p1)
    {
        return ((CarRepository) receiver).updateCar((Car) p1);
    }

    UpdateCurrentCarFunction(CarRepository carDataSource)
    {
        super(1, carDataSource);
    }

    @Override
    public final KDeclarationContainer getOwner()
    {
        return Reflection.getOrCreateKotlinClass(CarRepository.class);
    }

    @Override
    public final String getName()
    {
        return "updateCar";
    }

    @Override
    public final String getSignature()
    {
        return "updateCar(Lio/cytenix/core/car/Car;)Lio/reactivex/Single;";
    }
}
