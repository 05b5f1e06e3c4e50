/*
 * Confirmation dialog that deletes one maintenance event by id. newInstance stores the id in the
 * arguments, and onCreateDialog reads it back and builds a MaintenanceEventManager from the
 * service locator. Confirm calls deleteEvent, whose callback tells the host activity the outcome
 * through DeleteOperationListener and then dismisses the dialog; cancel only dismisses.
 */
package io.cytenix.akolyt.car.maintenance.details.operation;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.car.maintenance.MaintenanceEventManager;

public class DeleteOperationDialog
        extends
        DialogFragment {

    /**
     * The host activity must implement this, because the delete callbacks cast getActivity to it.
     */
    public interface DeleteOperationListener {
        void onOperationDeleted();
        void onDeleteFailed();
    }

    public static final String TAG = "b";

    private static final String ID_ARG = "id";

    private MaintenanceEventManager repository;
    private long operationId;

    public static DeleteOperationDialog newInstance(long id) {
        Bundle args = new Bundle();
        args.putLong(ID_ARG, id);

        DeleteOperationDialog fragment = new DeleteOperationDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Outside taps do not close the dialog; a back press is routed to this fragment's cancel
        // handling.
        dialog.setOnCancelListener(this);

        // getLong without a default returns 0 if the key is absent; newInstance always stores it.
        operationId = getArguments().getLong(ID_ARG);

        repository = new MaintenanceEventManager(ServiceLocator.INSTANCE.getEventDataSource());

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintenance_delete_operation_dialog, container);

        view.findViewById(R.id.confirm_button).setOnClickListener(view1 -> onConfirmClicked(view1));

        view.findViewById(R.id.cancel_button).setOnClickListener(view2 -> onCancelClicked(view2));

        return view;
    }

    private void onConfirmClicked(View view) {
        deleteOperation();
    }

    private void onCancelClicked(View view) {
        dismissDialog();
    }

    private void deleteOperation() {
        // The host activity is told the outcome before dismiss() runs, on success and on failure
        // alike.
        repository.deleteEvent(operationId,
        new MaintenanceEventManager.DeleteCallback() {

            // The callback's operationId parameter shadows the field of the same name.
            @Override
            public void onSuccess(long operationId) {
                ((DeleteOperationListener) getActivity()).onOperationDeleted();
                dismiss();
            }

            @Override
            public void onFailure() {
                ((DeleteOperationListener) getActivity()).onDeleteFailed();
                dismiss();
            }
        });
    }

    private void dismissDialog() {
        dismiss();
    }
}
