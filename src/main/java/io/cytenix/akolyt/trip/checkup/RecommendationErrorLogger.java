package io.cytenix.akolyt.trip.checkup;

import b.e.b.i;
import b.e.b.p;
import b.o;

/**
 * Function object that forwards each error from the recommendation stream to d.a.a_2.b.
 */
final class RecommendationErrorLogger extends i implements b.e.a.b_2 {
    public static final RecommendationErrorLogger INSTANCE = new RecommendationErrorLogger();

    @Override
    public final String b() {
        return "e";
    }

    @Override
    public final String c() {
        return "e(Ljava/lang/Throwable;)V";
    }

    RecommendationErrorLogger() {
        super(1);
    }

    @Override
    public final b.g.c_2 a() {
        return p.a(d.a.a_2.class);
    }

    /**
     * The argument must be a Throwable; anything else throws ClassCastException.
     */
    @Override
    public Object a(Object throwable) {
        invoke((Throwable) throwable);
        return o.a;
    }

    public final void invoke(Throwable throwable) {
        d.a.a_2.b(throwable);
    }
}
