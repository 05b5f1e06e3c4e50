package io.cytenix.akolyt.main;

import b.e.b.p;
import b.o;

/**
 * Shared, stateless error logger for the dongle state subscriptions made on device changes.
 */
final class DeviceErrorLogFunction extends b.e.b.i implements b.e.a.b_2 {
    public static final DeviceErrorLogFunction instance = new DeviceErrorLogFunction();

    @Override
    public Object a(Object value) {
        log((Throwable) value);
        // The function type needs a result, so o.a is returned.
        return o.a;
    }

    public final void log(Throwable error) {
        d.a.a_2.b(error);
    }

    DeviceErrorLogFunction() {
        super(1);
    }

    @Override
    public final b.g.c_2 a() {
        return p.a(d.a.a_2.class);
    }

    @Override
    public final String b() {
        return "e";
    }

    @Override
    public final String c() {
        return "e(Ljava/lang/Throwable;)V";
    }
}
