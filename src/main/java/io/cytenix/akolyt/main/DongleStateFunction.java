/*
 * Kotlin function object bound to one MainPresenter that forwards each Outcome to the presenter's
 * private onDongleStateChanged through the static dispatchDongleState accessor, then returns Unit.
 * Wrapped in FunctionConsumer, it handles the state emissions subscribed in
 * subscribeDeviceChanges.
 */
package io.cytenix.akolyt.main;

import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

import io.cytenix.core.device2.Outcome;

final class DongleStateFunction extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {

    @Override
    public Object invoke(Object value) {
        onStateChanged((Outcome) value);
        // The function type needs a result, so Unit.INSTANCE is returned.
        return Unit.INSTANCE;
    }

    public final void onStateChanged(Outcome state) {
        MainPresenter.dispatchDongleState((MainPresenter) receiver, state);
    }

    DongleStateFunction(MainPresenter presenter) {
        // Arity 1 with the presenter stored as the bound receiver, which onStateChanged casts back
        // to MainPresenter.
        super(1, presenter);
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(MainPresenter.class);
    }

    @Override
    public final String getName() {
        return "onDongleStateChanged";
    }

    @Override
    public final String getSignature() {
        return "onDongleStateChanged(Lio/cytenix/core/dongle/DongleState;)V";
    }
}
