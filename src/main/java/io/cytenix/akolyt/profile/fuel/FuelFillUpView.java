/*
 * Calls that FuelFillUpPresenter makes on the fill-up dialog; FuelFillUpFragment implements them
 * to fill fields, show errors and close.
 */
package io.cytenix.akolyt.profile.fuel;

import java.util.Date;

public interface FuelFillUpView {
    void clearErrors();

    void showValidationError(FuelFillUpPresenter.ValidationError error);

    void showDate(Date date);

    void showFillUp(Date date, String billAmount, String quantity, boolean tankFull);

    void showProgress();

    void closeDialog();

    void showDeleteConfirm();

    void showAfterDelete();
}
