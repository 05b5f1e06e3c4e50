/*
 * Function1 that logs a Throwable through Timber.e and returns Unit; showCar wraps the single
 * INSTANCE in FunctionConsumer2 and uses it as the error handler for its car fetch.
 */
package io.cytenix.akolyt.car;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import timber.log.Timber;

final class LogErrorFunction
extends FunctionReference
implements Function1
{

    public static final LogErrorFunction INSTANCE;

    /**
     * The argument is cast to Throwable, so any other value fails with ClassCastException.
     */
    @Override
    public Object invoke(Object object)
    {
        logError((Throwable) object);
        return Unit.INSTANCE;
    }

    public final void logError(Throwable p1)
    {
        Timber.e(p1);
    }

    static
    {
        LogErrorFunction localLogErrorFunction = new LogErrorFunction();
        INSTANCE = localLogErrorFunction;
    }

    LogErrorFunction()
    {
        super(1);
    }

    /**
     * The owner, name and signature describe Timber.e for Kotlin reflection only; logging always
     * goes through logError.
     */
    @Override
    public final KDeclarationContainer getOwner()
    {
        return Reflection.getOrCreateKotlinClass(Timber.class);
    }

    @Override
    public final String getName()
    {
        return "e";
    }

    @Override
    public final String getSignature()
    {
        return "e(Ljava/lang/Throwable;)V";
    }
}
