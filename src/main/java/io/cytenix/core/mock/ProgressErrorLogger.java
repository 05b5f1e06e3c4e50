/*
 * Function object that logs a Throwable through Timber.e, so it can be passed where a one-argument
 * Kotlin function is expected. MockDongle wraps it in a FunctionConsumer to log errors from the
 * fake firmware upload progress stream.
 */
package io.cytenix.core.mock;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import timber.log.Timber;

final class ProgressErrorLogger extends FunctionReference implements Function1 {
    public static final ProgressErrorLogger INSTANCE = new ProgressErrorLogger();

    ProgressErrorLogger() {
        super(1);
    }

    public final void logError(Throwable it) {
        Timber.e(it);
    }

    @Override
    public Object invoke(Object error) {
        // The cast throws ClassCastException for a non-Throwable argument; Unit is returned so
        // FunctionConsumer's non-null check passes.
        logError((Throwable) error);
        return Unit.INSTANCE;
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Timber.class);
    }

    @Override
    public final String getName() {
        return "";
    }

    @Override
    public final String getSignature() {
        return "e(Ljava/lang/Throwable;)V";
    }
}
