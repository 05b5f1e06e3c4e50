package io.cytenix.akolyt.car.battery;

import io.cytenix.core.car.Car;
import io.cytenix.core.battery.BatteryException;
import io.reactivex.functions.Consumer;

// Fails the stream when the car carries no battery data.
final class DtoNullCheck<T> implements Consumer {

    public static final DtoNullCheck INSTANCE = new DtoNullCheck();

    @Override
    public void accept(Object o) {
        this.checkDto((Car) o);
    }

    public final void checkDto(Car it) {
        // A null car fails here with NullPointerException. It is rethrown unchanged, just like the
        // BatteryException.
        try {
            if (it.getBattery() == null) {
                throw (Throwable) (new BatteryException());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The unchecked generic cast lets any throwable leave without being wrapped.
        throw (E) thrown;
    }
}
