/*
 * Holds one shared function object that logs a Throwable with Timber.e, given by CheckUpActivity
 * as the error handler of its state stream.
 */
package io.cytenix.akolyt.trip.checkup;

import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

/**
 * Function object that forwards each error from the state stream to Timber.e.
 */
final class StateErrorLogger extends FunctionReference implements kotlin.jvm.functions.Function1 {
    public static final StateErrorLogger INSTANCE = new StateErrorLogger();

    /**
     * Name, signature and owner describe the referenced function to Kotlin reflection as Timber's
     * e taking a Throwable.
     */
    @Override
    public final String getName() {
        return "e";
    }

    @Override
    public final String getSignature() {
        return "e(Ljava/lang/Throwable;)V";
    }

    StateErrorLogger() {
        super(1);
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(timber.log.Timber.class);
    }

    @Override
    public Object invoke(Object throwable) {
        invoke((Throwable) throwable);
        return Unit.INSTANCE;
    }

    public final void invoke(Throwable throwable) {
        timber.log.Timber.e(throwable);
    }
}
