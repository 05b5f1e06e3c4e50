/*
 * Edits an existing maintenance operation through the shared operation dialog. newInstance stores
 * the operation type, the date as epoch milliseconds and the operation id, the base class builds
 * the presenter in EDIT mode, and the confirm button sends the picked date to
 * presenter.submitEdit.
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
public final class EditOperationDialog extends BaseOperationDialog {

    public static final String TAG = "c";

    /**
     * Returns a new instance of the BaseOperationDialog fragment for editing an existing
     * maintenance operation.
     */
    public static EditOperationDialog newInstance(ServiceItem operation, long id, Date date) {
        Bundle args = new Bundle();
        args.putString(OPERATION_TYPE_ARG, operation.toString());
        // The date is kept as milliseconds and rebuilt with new Date in the base onCreateDialog;
        // date must not be null.
        args.putLong(DATE_ARG, date.getTime());
        args.putLong(ID_ARG, id);

        EditOperationDialog fragment = new EditOperationDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The base class leaves confirm unwired, so the edit action is attached here.
        view.findViewById(R.id.confirm_button).setOnClickListener(this::onConfirmClicked);

        return view;
    }

    private void onConfirmClicked(View view) {
        submitEdit();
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
                OperationPresenter.OperationMode.EDIT,
                this,
                repository
        );
    }

    /**
     * dateController is set in the base onViewCreated, before any confirm click can reach this.
     */
    private void submitEdit() {
        presenter.submitEdit(
                dateController.getDate()
        );
    }
}
