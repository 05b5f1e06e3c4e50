/*
 * Same bound setText reference, used for the phone field. Each phone value from the presenter is
 * cast to CharSequence and set as the EditText's text.
 */
package io.cytenix.akolyt.assistance;

import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

final class PhoneTextSetter extends FunctionReference implements Function1 {
    PhoneTextSetter(EditText editText) {
        // Arity 1, with the phone EditText as the receiver.
        super(1, editText);
    }

    @Override
    public final String getName() {
        return "setText";
    }

    @Override
    public final String getSignature() {
        return "setText(Ljava/lang/CharSequence;)V";
    }

    @Override
    public final KClass getOwner() {
        return Reflection.getOrCreateKotlinClass(EditText.class);
    }

    public final void applyText(CharSequence charSequence) {
        ((EditText) this.receiver).setText(charSequence);
    }

    @Override
    public final Object invoke(Object obj) {
        // Unit is returned to satisfy Function1.
        applyText((CharSequence) obj);
        return Unit.INSTANCE;
    }
}
