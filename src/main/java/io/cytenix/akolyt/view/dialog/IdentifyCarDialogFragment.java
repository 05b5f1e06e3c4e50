/*
 * Two-step dialog that leads the user into car setup. The first Next press swaps the requirements
 * list and texts for a start-car confirmation. The second press dismisses the dialog and opens
 * SetupActivity at its turn-on step. Previous dismisses at either step. The confirmationPending
 * flag, set in onViewCreated and cleared on the first Next, decides which step a press performs.
 */
package io.cytenix.akolyt.view.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.SetupActivity;
import io.cytenix.akolyt.setup.SetupContract;

public class IdentifyCarDialogFragment extends BaseDialogFragment {

    private LinearLayout layoutRequirements;
    private TextView titleText;
    private TextView descriptionText;

    /**
     * True while the first screen is shown, and false after the confirmation has been displayed.
     */
    private boolean confirmationPending;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set each time the view is created, so a freshly shown dialog always starts at the first
        // step.
        confirmationPending = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        layoutRequirements = view.findViewById(R.id.layout_requirements);
        titleText = view.findViewById(R.id.manyUsageOftheSameId_txt_title);
        descriptionText = view.findViewById(R.id.manyUsageOftheSameId_txt_description);

        view.findViewById(R.id.next_button).setOnClickListener(v -> onNextClicked(v));
        view.findViewById(R.id.previous_button).setOnClickListener(v -> onPreviousClicked(v));

        return view;
    }

    private void onNextClicked(View v) {
        // Example: first press goes from true to false and shows the confirmation, and the second
        // press finds false and calls openSetup.
        if (confirmationPending) {
            confirmationPending = false;
            showStartCarConfirmation();
        } else {
            openSetup();
        }
    }

    private void onPreviousClicked(View v) {
        dismiss();
    }

    private void openSetup() {
        dismiss();
        Intent setupIntent = new Intent(getContext(), SetupActivity.class);
        // Tells SetupActivity to jump straight to the TURN_ON step rather than start from its
        // beginning.
        setupIntent.putExtra("move_to_step_key", SetupContract.StepType.TURN_ON);
        // Guarded because getContext returns null once the fragment is detached, and this runs
        // after dismiss.
        if (getContext() != null) getContext().startActivity(setupIntent);
    }

    /* Start car confirmation */

    private void showStartCarConfirmation() {
        // Hiding the requirements leaves only the title and description, now carrying the
        // confirmation texts.
        layoutRequirements.setVisibility(View.GONE);
        titleText.setText(R.string.start_car_confirm_dialog_title);
        descriptionText.setText(R.string.start_car_confirm_dialog_description);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialogfragment_identify_car;
    }

}
