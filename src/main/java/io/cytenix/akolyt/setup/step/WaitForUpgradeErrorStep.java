/*
 * Wires only the retry button, which calls startUpgrade on every tap without disabling itself;
 * nothing is subscribed, so unbind has nothing to release.
 */
package io.cytenix.akolyt.setup.step;

import android.view.View;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.SetupPresenter;

/**
 * Tells that the firmware update failed; the action button starts the update again.
 */
public final class WaitForUpgradeErrorStep implements SetupStep {
    private final View stepView;
    private final SetupPresenter viewModel;

    public WaitForUpgradeErrorStep(View stepView, SetupPresenter dongleSetupViewModel) {
        this.stepView = stepView;
        this.viewModel = dongleSetupViewModel;
    }

    @Override
    public View getView() {
        return stepView;
    }

    @Override
    public void bind() {
        stepView.findViewById(R.id.setup_action_button).setOnClickListener(view -> viewModel.startUpgrade());
    }

    @Override
    public void unbind() {
    }
}
