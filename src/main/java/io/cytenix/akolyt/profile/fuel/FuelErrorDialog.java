/*
 * Modal dialog with a pump image whose title, body and button text come from string resources;
 * FuelFillUpFragment shows it under this TAG when a fill-up save, update, delete or car lookup
 * fails.
 */
package io.cytenix.akolyt.profile.fuel;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.dialog.ModalDialog;

public class FuelErrorDialog extends ModalDialog {

    public static final String TAG = "a";

    @Override
    protected String getTitle() {
        return getString(R.string.dialog_fuel_error);
    }

    @Override
    protected CharSequence getBody() {
        return getString(R.string.dialog_fuel_error_text);
    }

    @Override
    protected String getButtonText() {
        return getString(R.string.dialog_fuel_error_button);
    }

    @Override
    protected int getImageResource() {
        return R.drawable.ic_dialog_big_pump;
    }
}
