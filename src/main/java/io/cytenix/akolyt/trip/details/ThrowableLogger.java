package io.cytenix.akolyt.trip.details;

import b.e.b.i;
import b.e.b.p;
import b.o;

/**
 * Single shared instance that logs a throwable and returns o.a; used for stats errors. b() and c()
 * name the e(Throwable) target.
 */
final class ThrowableLogger extends i implements b.e.a.b_2 {

    public static final ThrowableLogger INSTANCE = new ThrowableLogger();

    @Override
    public Object a(Object o1) {
        logError((Throwable) o1);
        return o.a;
    }

    public final void logError(Throwable e) {
        d.a.a_2.b(e);
    }

    ThrowableLogger() {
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
