package io.cytenix.akolyt.trip.details;

import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

/**
 * Single shared instance that logs a throwable and returns Unit.INSTANCE; used for stats errors. getName() and getSignature()
 * name the e(Throwable) target.
 */
final class ThrowableLogger extends FunctionReference implements kotlin.jvm.functions.Function1 {

    public static final ThrowableLogger INSTANCE = new ThrowableLogger();

    @Override
    public Object invoke(Object o1) {
        logError((Throwable) o1);
        return Unit.INSTANCE;
    }

    public final void logError(Throwable e) {
        timber.log.Timber.e(e);
    }

    ThrowableLogger() {
        super(1);
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(timber.log.Timber.class);
    }

    @Override
    public final String getName() {
        return "e";
    }

    @Override
    public final String getSignature() {
        return "e(Ljava/lang/Throwable;)V";
    }
}
