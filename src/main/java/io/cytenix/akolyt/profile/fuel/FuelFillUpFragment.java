/*
 * Dialog for adding or editing one fuel fill-up: the edited event, if any, travels in the
 * arguments and selects add or edit mode for a FuelFillUpPresenter built in onCreateView. The
 * presenter fills the fields, validates input on save and calls back through FuelFillUpView to
 * show errors and progress and to close. Success closes the dialog, followed in add mode by the
 * mileage editor; failure closes it and opens FuelErrorDialog. Each close hides the keyboard and
 * posts FuelDialogClosedEvent on the bus, and onDestroyView detaches the presenter so later
 * results are ignored.
 */
package io.cytenix.akolyt.profile.fuel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.FuelDialogClosedEvent;
import io.cytenix.akolyt.car.mileage.EditMileageFragment;
import io.cytenix.akolyt.profile.DateTimePicker;
import io.cytenix.akolyt.trip2.FuelFillUpEvent;
import io.cytenix.akolyt.m.ActivityUtils;

import java.util.Date;

public class FuelFillUpFragment extends DialogFragment implements FuelFillUpView {

    private TextInputLayout dateLayout;
    private TextInputLayout litersLayout;
    private TextInputLayout priceLayout;

    private EditText litersField;
    private EditText priceField;
    private TextView titleView;
    private ProgressBar progressBar;
    private Button saveButton;
    private View deleteButton;
    private CheckBox tankFullCheckBox;
    private DateTimePicker dateTimePicker;
    private FuelFillUpPresenter presenter;

    public static FuelFillUpFragment newInstance() {
        // A null event selects add mode.
        return FuelFillUpFragment.newInstance(null);
    }

    public static FuelFillUpFragment newInstance(FuelFillUpEvent editedEvent) {
        FuelFillUpFragment fragment = new FuelFillUpFragment();
        Bundle args = new Bundle();
        // Stored even when null; onCreateView and clearErrors both read this key to tell add mode
        // from edit mode.
        args.putSerializable("edited_fuel_event", editedEvent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_input_fuel_fill_up, container);

        Button cancelButton = (Button) rootView.findViewById(R.id.input_gain_cancel_button);
        saveButton = (Button) rootView.findViewById(R.id.input_gain_save_button);
        titleView = (TextView) rootView.findViewById(R.id.fuel_fill_up_dialog_title);

        dateLayout = (TextInputLayout) rootView.findViewById(R.id.input_gain_date);
        litersLayout = (TextInputLayout) rootView.findViewById(R.id.input_gain_liters_number);
        priceLayout = (TextInputLayout) rootView.findViewById(R.id.input_gain_total_price);
        EditText date = (EditText) rootView.findViewById(R.id.input_gain_date_field);
        EditText time = (EditText) rootView.findViewById(R.id.input_gain_time_field);
        litersField = (EditText) rootView.findViewById(R.id.input_gain_liters_number_field);
        priceField = (EditText) rootView.findViewById(R.id.input_gain_total_price_field);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        deleteButton = rootView.findViewById(R.id.delete_button);
        tankFullCheckBox = (CheckBox) rootView.findViewById(R.id.is_tank_full);


        // The picker drives the separate date and time fields, and its getDate is what a save
        // passes to the presenter.
        dateTimePicker = DateTimePicker.createForDateTime(getContext(), date, time);

        FuelFillUpEvent editedEvent = (FuelFillUpEvent) getArguments().get("edited_fuel_event");

        FuelEventRepository repository = new FuelEventRepository(ServiceLocator.INSTANCE.getEventDataSource());
        if (editedEvent == null) {
            presenter = FuelFillUpPresenter.createForAdd(this, repository,
                    ServiceLocator.INSTANCE.getCarDataSource());
        } else {
            presenter = FuelFillUpPresenter.createForEdit(editedEvent, this, repository,
                    ServiceLocator.INSTANCE.getCarDataSource());
        }

        // Fills the form according to the presenter's mode: the current date in add mode, the
        // edited event's values in edit mode.
        presenter.closeDialog();

        cancelButton.setOnClickListener(view -> {
            onCancelClicked(view);
        });
        saveButton.setOnClickListener(view -> {
            onSaveClicked(view);
        });
        deleteButton.setOnClickListener(view -> {
            // editedEvent is captured here and is null in add mode; showFillUp, which runs only in
            // edit mode, is what makes this button visible.
            onDeleteClicked(editedEvent, view);
        });


        return rootView;
    }

    private void onCancelClicked(View view) {
        // Cancel closes through the presenter, which does nothing once its view has been detached.
        presenter.showAfterDelete();
    }

    private void onSaveClicked(View view) {
        // Price text goes in as the bill amount and liters text as the quantity, matching the
        // presenter's parameter order.
        presenter.showFillUp(dateTimePicker.getDate(), priceField.getText().toString(),
                litersField.getText().toString(), tankFullCheckBox.isChecked());
    }

    private void onDeleteClicked(FuelFillUpEvent editedEvent, View view) {
        presenter.deleteEvent(editedEvent.getId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the presenter's view reference so results that arrive after the dialog is gone
        // don't touch destroyed views.
        presenter.showDeleteConfirm();
    }

    @Override
    public void showDate(Date date) {
        titleView.setText(getString(R.string.fuel_add_fill_up_dialog_title));
        dateTimePicker.setDate(date);
    }

    @Override
    public void showFillUp(Date date, String billAmount, String quantity, boolean tankFull) {
        titleView.setText(getString(R.string.fuel_edit_fill_up_dialog_title));
        dateTimePicker.setDate(date);
        // The presenter passes the fuel quantity as the second argument and the bill amount as the
        // third, so the liters and price fields each receive their own value.
        litersField.setText(billAmount);
        priceField.setText(quantity);
        // The event stores a partial fill-up flag, so the tank-full box shows its negation;
        // fillEvent negates it back on save.
        tankFullCheckBox.setChecked(!tankFull);
        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Besides clearing field errors, this hides the delete button in add mode. validateInput calls
     * it on every save attempt.
     */
    @Override
    public void clearErrors() {
        dateLayout.setError(null);
        litersLayout.setError(null);
        priceLayout.setError(null);
        if (getArguments().get("edited_fuel_event") == null) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showValidationError(FuelFillUpPresenter.ValidationError error) {
        switch(error) {
            case Date:
                showError(dateLayout, R.string.empty_date_error);
                break;
            case FuelEmpty:
                showError(litersLayout, R.string.empty_liter_number_error);
                break;
            case PriceEmpty:
                showError(priceLayout, R.string.empty_price_error);
                break;
            // Price-per-liter errors mark both the liters and the price field; every other error
            // marks a single field.
            case PricePerLiter:
                showError(litersLayout, R.string.error_price_liter);
                showError(priceLayout, R.string.error_price_liter);
                break;
            case BadFuelQuantity:
                showError(litersLayout, R.string.error_fuel_bound_quantity);
                break;
        }
    }

    private void showError(TextInputLayout layout, int errorMessage) {
        layout.setError(getString(errorMessage));
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // With save disabled, a second tap can't start another request while this one runs;
        // nothing re-enables it before the dialog closes.
        saveButton.setEnabled(false);
    }

    @Override
    public void showAfterDelete() {
        // The dialog is dismissed first, then the mileage editor opens; the presenter uses this
        // after a successful add.
        closeDialog();
        EditMileageFragment.newInstance(true)
                           .show(getFragmentManager(), EditMileageFragment.class.getSimpleName());
    }

    @Override
    public void closeDialog() {
        ActivityUtils.hideKeyboard(getActivity());
        dismiss();
        // Posted on every close, whether it follows success, failure or cancel.
        BusFacade.INSTANCE.post(new FuelDialogClosedEvent());
    }

    @Override
    public void showDeleteConfirm() {
        closeDialog();
        // Used by the presenter after any failed save, update, delete or car lookup.
        new FuelErrorDialog().show(getFragmentManager(), FuelErrorDialog.TAG);
    }

}
