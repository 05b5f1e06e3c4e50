/*
 * Adds a new maintenance operation through the shared operation dialog. newInstance stores only
 * the operation type, the base class builds the presenter in ADD mode through
 * createOperationPresenter, and the confirm button sends the picked date to presenter.submitAdd.
 * No date or id is stored, so the base class falls back to -1 for both.
 */
package io.cytenix.akolyt.car.maintenance.details.operation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.maintenance.MaintenanceEventManager;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.ServiceItem;

import java.util.Date;

/**
 * A DialogFragment showing an operation dialog.
 */
public final class AddOperationDialog extends BaseOperationDialog {

    public static final String TAG = "a";

    /**
     * Returns a new instance of the BaseOperationDialog fragment for creating a new maintenance
     * operation.
     */
    public static AddOperationDialog newInstance(ServiceItem operation) {
        Bundle args = new Bundle();
        // The base class turns this back into a value with ServiceItem.valueOf, so the stored
        // string must match a constant name.
        args.putString(OPERATION_TYPE_ARG, operation.toString());

        AddOperationDialog fragment = new AddOperationDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected OperationPresenter createOperationPresenter(long operationId,
            Date date,
            CarRepository carRepository,
            ServiceItem operation,
            MaintenanceEventManager repository) {
        return new OperationPresenter(
                operationId,
                date,
                operation,
                carRepository,
                OperationPresenter.OperationMode.ADD,
                this,
                repository
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The base layout wires only the delete and cancel buttons, so each subclass attaches its
        // own confirm action here.
        view.findViewById(R.id.confirm_button).setOnClickListener(this::onConfirmClicked);

        return view;
    }

    private void onConfirmClicked(View view) {
        // dateController is created in the base onViewCreated, which runs after onCreateView, so
        // it is set before any click can arrive.
        presenter.submitAdd(
                dateController.getDate()
        );
    }
}
