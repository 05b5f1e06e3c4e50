package io.cytenix.core;

import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.cytenix.core.car.DeviceException;
import io.cytenix.core.device.LocalDeviceException;
import io.cytenix.core.user.NoUserStoredException;

final class ErrorRecoveryMapper<T, R> implements Function {

    public static final ErrorRecoveryMapper INSTANCE = new ErrorRecoveryMapper<>();

    @Override
    public Object apply(Object o) {
        // Input must be a Throwable, or the cast throws ClassCastException.
        return recoverFromError((Throwable) o);
    }

    // known device, user and car errors mean "not available" instead of failing
    public final SingleSource<? extends Boolean> recoverFromError(Throwable it) {
        // Any other throwable is given to Single.error unchanged rather than turned into false.
        return it instanceof LocalDeviceException || it instanceof NoUserStoredException || it instanceof DeviceException
                ? (SingleSource) Single.just(Boolean.FALSE) : (SingleSource) Single.error(it);
    }
}
