/*
 * Shared dialog behind the add and edit flows, acting as the view side of an OperationPresenter.
 * onCreateDialog reads the operation type, date and id from the fragment arguments, builds a
 * MaintenanceEventManager from the service locator and asks the subclass for a presenter.
 * onCreateView binds the widgets and the delete and cancel buttons. onViewCreated wraps the date
 * field in a picker and only then attaches the presenter, which drives the dialog through the
 * OperationView methods. Outcomes go to the host activity, which must implement
 * OperationDialogListener, and the presenter is disposed in onDestroy.
 */
package io.cytenix.akolyt.car.maintenance.details.operation;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.car.maintenance.MaintenanceEventManager;
import io.cytenix.akolyt.car.maintenance.MaintenanceStrings;
import io.cytenix.akolyt.profile.DateTimePicker;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.ServiceItem;

import java.util.Date;

/**
 * A DialogFragment showing an operation dialog.
 */
public abstract class BaseOperationDialog extends DialogFragment implements OperationView {

    public static final String TAG = "d";

    /**
     * Argument keys shared with the subclasses' newInstance methods; the type is stored as a
     * string and the date as epoch milliseconds.
     */
    protected static final String OPERATION_TYPE_ARG = "operation";
    protected static final String DATE_ARG = "date";
    protected static final String ID_ARG = "id";

    private TextView topHeaderView;
    private TextView headerView;
    private TextView dialogTextView;
    protected DateTimePicker dateController;
    private TextInputLayout dateInputLayout;
    private EditText dateField;
    private Button confirmButton;
    private ProgressBar progressBar;
    private ImageView deleteButton;

    /**
     * Created in onCreateDialog, which the fragment runs before onCreateView, so it exists by the
     * time onViewCreated attaches it.
     */
    protected OperationPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The animation style is set on the dialog window's layout attributes once the dialog
        // exists.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.windowAnimations = R.style.MaintenanceOperationDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A window feature must be requested before content is added, which is why this happens
        // here rather than after onCreateView has supplied the layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // A back press cancels the dialog through this fragment's own cancel handling, while taps
        // outside are ignored.
        dialog.setOnCancelListener(this);

        ServiceItem operation =
                ServiceItem.valueOf(getArguments().getString(OPERATION_TYPE_ARG));
        // In the add flow no date is stored, so getLong returns -1 and the date becomes new
        // Date(-1), one millisecond before the epoch.
        Date date = new Date(getArguments().getLong(DATE_ARG, -1));
        // Also -1 in the add flow, where no existing operation id is stored.
        long id = getArguments().getLong(ID_ARG, -1);

        MaintenanceEventManager eventManager =
                new MaintenanceEventManager(ServiceLocator.INSTANCE.getEventDataSource());

        // The subclass chooses the presenter's mode; this dialog is passed to it as the
        // OperationView.
        presenter = createOperationPresenter(
                id,
                date,
                ServiceLocator.INSTANCE.getCarDataSource(),
                operation,
                eventManager
        );

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintenance_operation_dialog, container);

        confirmButton = (Button)view.findViewById(R.id.confirm_button);
        topHeaderView = (TextView)view.findViewById(R.id.top_header_title_view);
        headerView = (TextView)view.findViewById(R.id.header_title_view);
        dialogTextView = (TextView)view.findViewById(R.id.dialog_text);
        dateInputLayout = (TextInputLayout)view.findViewById(R.id.input_event_date);
        dateField = (EditText)view.findViewById(R.id.input_event_date_field);
        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        deleteButton = (ImageView)view.findViewById(R.id.delete_operation_button);

        // The delete icon is always wired, but showAddState hides it, so it can be used only in
        // the edit state.
        view.findViewById(R.id.delete_operation_button).setOnClickListener(this::onDeleteClicked);
        view.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);

        return view;
    }

    private void onDeleteClicked(View view) {
        presenter.delete();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The picker wraps dateField, so it can be built only once the view exists.
        // presenter.attach comes last so that any view callbacks it triggers find both the widgets
        // and dateController set.
        dateController = DateTimePicker.createForDate(
                getContext(),
                dateField
        );

        presenter.attach();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment itself is torn down.
        presenter.dispose();

        super.onDestroy();
    }

    /**
     * Called once from onCreateDialog with the values read from the arguments; implementations
     * return a presenter bound to this dialog.
     */
    protected abstract OperationPresenter
    createOperationPresenter(long operationId,
            Date date,
            CarRepository carRepository,
            ServiceItem operation,
            MaintenanceEventManager repository);

    /**
     * Add state hides delete and fills the date picker with the presenter's default date.
     */
    @Override
    public void showAddState(Date defaultDate, ServiceItem operation) {
        deleteButton.setVisibility(View.GONE);
        dateController.setDate(defaultDate);
        confirmButton.setText(getString(R.string.maintenance_operation_dialog_add_title));
        topHeaderView.setText(getString(R.string.maintenance_operation_dialog_add_text));
        dialogTextView.setText(
                MaintenanceStrings.getOperationDateTitle(operation, getResources()));
        headerView.setText(MaintenanceStrings.getOperationName(operation, getResources()));

    }

    @Override
    public void showEditState(long operationId, Date date, ServiceItem operation) {
        deleteButton.setVisibility(View.VISIBLE);
        confirmButton.setText(getString(R.string.maintenance_operation_dialog_edit_title));
        topHeaderView.setText(getString(R.string.maintenance_operation_dialog_edit_text));
        dateController.setDate(date);
        dialogTextView.setText(
                MaintenanceStrings.getOperationDateTitle(operation, getResources()));
        headerView.setText(MaintenanceStrings.getOperationName(operation, getResources()));
    }

    /**
     * Confirm is disabled while the progress bar shows, so it cannot be pressed again during a
     * save.
     */
    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
    }

    /**
     * getActivity is cast to OperationDialogListener, so a host that does not implement it fails
     * here with a ClassCastException.
     */
    @Override
    public void notifyDeleteRequested(long operationId) {
        ((OperationDialogListener)getActivity()).onDeleteRequested(operationId);
        dismiss();
    }

    @Override
    public void notifyAdded() {
        ((OperationDialogListener)getActivity()).onAdded();
        dismiss();
    }

    @Override
    public void notifyEdited() {
        ((OperationDialogListener)getActivity()).onEdited();
        dismiss();
    }

    /**
     * Only marks the date field as invalid; the dialog stays open so the user can correct it.
     */
    @Override
    public void showDateError() {
        dateInputLayout.setError(getString(R.string.empty_date_error));
    }

    @Override
    public void notifySaveFailed() {
        ((OperationDialogListener)getActivity()).onSaveFailed();
        dismiss();
    }

    /**
     * Implemented by the host activity. Each notify method above reports once and then calls
     * dismiss().
     */
    public interface OperationDialogListener {

        void onDeleteRequested(long operationId);

        void onAdded();

        void onEdited();

        void onSaveFailed();
    }
}
