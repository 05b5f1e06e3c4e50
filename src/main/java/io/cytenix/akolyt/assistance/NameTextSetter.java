/*
 * Kotlin function reference to EditText.setText, bound to the EditText passed to the constructor.
 * RxJava calls it through FunctionConsumer with each name value.
 */
package io.cytenix.akolyt.assistance;

import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

final class NameTextSetter extends FunctionReference implements Function1 {
    NameTextSetter(EditText editText) {
        // 1 is the arity. The EditText becomes the receiver that applyText writes to.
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
        // Returns Unit because Function1 must return a value. The getters above only describe the
        // target for reflection.
        applyText((CharSequence) obj);
        return Unit.INSTANCE;
    }
}
