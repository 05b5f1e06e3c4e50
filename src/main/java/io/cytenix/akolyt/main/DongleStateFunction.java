package io.cytenix.akolyt.main;

import b.e.b.p;
import b.o;

import io.cytenix.core.dongle.DongleState;

/**
 * Binds a presenter to onDongleStateChanged for device-change subscriptions. It calls through the
 * static accessor because that method is private.
 */
final class DongleStateFunction extends b.e.b.i implements b.e.a.b_2 {

    @Override
    public Object a(Object value) {
        onStateChanged((DongleState) value);
        // The function type needs a result, so o.a is returned.
        return o.a;
    }

    public final void onStateChanged(DongleState state) {
        MainPresenter.dispatchDongleState((MainPresenter) b_4, state);
    }

    DongleStateFunction(MainPresenter presenter) {
        super(1, presenter);
    }

    @Override
    public final b.g.c_2 a() {
        return p.a(MainPresenter.class);
    }

    @Override
    public final String b() {
        return "onDongleStateChanged";
    }

    @Override
    public final String c() {
        return "onDongleStateChanged(Lio/cytenix/core/dongle/DongleState;)V";
    }
}
