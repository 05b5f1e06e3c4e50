package io.cytenix.core;

import io.d.d.e;
import io.d.p;
import io.d.r;
import io.cytenix.core.car.DeviceException;
import io.cytenix.core.device.LocalDeviceException;
import io.cytenix.core.user.NoUserStoredException;

final class ErrorRecoveryMapper<T, R> implements e {

    public static final ErrorRecoveryMapper INSTANCE = new ErrorRecoveryMapper<>();

    @Override
    public Object apply(Object o) {
        // Input must be a Throwable, or the cast throws ClassCastException.
        return recoverFromError((Throwable) o);
    }

    // known device, user and car errors mean "not available" instead of failing
    public final r<? extends Boolean> recoverFromError(Throwable it) {
        // Any other throwable is given to p.a unchanged rather than turned into false.
        return it instanceof LocalDeviceException || it instanceof NoUserStoredException || it instanceof DeviceException
                ? (r) p.a(Boolean.FALSE) : (r) p.a(it);
    }
}
