/*
 * Kotlin one-argument function that logs a Throwable through Timber.e and returns Unit, while
 * describing itself to Kotlin reflection as a reference to Timber's e(Throwable). MainPresenter
 * wraps the shared instance in FunctionConsumer as the error handler of dongle state streams
 * opened on device changes.
 */
package io.cytenix.akolyt.main;

import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class DeviceErrorLogFunction extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    public static final DeviceErrorLogFunction instance = new DeviceErrorLogFunction();

    @Override
    public Object invoke(Object value) {
        log((Throwable) value);
        // The function type needs a result, so Unit.INSTANCE is returned.
        return Unit.INSTANCE;
    }

    public final void log(Throwable error) {
        timber.log.Timber.e(error);
    }

    DeviceErrorLogFunction() {
        // Arity 1 with no bound receiver, because the referenced Timber.e is static.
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
