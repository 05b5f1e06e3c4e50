/*
 * Kotlin function reference to Timber.e(Throwable), used as a single shared instance where an
 * RxJava error handler is needed.
 */
package io.cytenix.akolyt.car.diagnostic;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import timber.log.Timber;

final class ThrowableLogger extends FunctionReference implements Function1 {
    public static final ThrowableLogger INSTANCE = new ThrowableLogger();

    ThrowableLogger() {
        // Arity 1: the referenced function takes one argument.
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        // A non-Throwable argument fails here with ClassCastException.
        logError((Throwable) p1);
        return Unit.INSTANCE;
    }

    public final void logError(Throwable p1) {
        Timber.e(p1);
    }

    /**
     * Owner, name and signature describe Timber.e for Kotlin reflection; invoke does not use them.
     */
    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Timber.class);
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
