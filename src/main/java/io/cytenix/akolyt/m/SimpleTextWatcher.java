/*
 * TextWatcher whose only abstract method is onTextChanged, so a lambda can implement it.
 */
package io.cytenix.akolyt.m;

import android.text.Editable;
import android.text.TextWatcher;

public interface SimpleTextWatcher extends TextWatcher {
    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    default void afterTextChanged(Editable s) {}
}
