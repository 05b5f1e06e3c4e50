package io.cytenix.akolyt.setup.step;

import android.view.View;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.SetupContract;

/**
 * Asks for the car to be started before it is identified. The action button hands this step's own
 * type to the navigator, which works out the next step from it.
 */
public final class TurnOnStep implements SetupStep {
    private final View stepView;
    private final SetupContract.SetupNavigator stepCallback;

    public TurnOnStep(View stepView, SetupContract.SetupNavigator stepCallback) {
        this.stepView = stepView;
        this.stepCallback = stepCallback;
    }

    @Override
    public View getView() {
        return stepView;
    }

    @Override
    public void bind() {
        stepView.findViewById(R.id.setup_action_button)
                .setOnClickListener(view -> stepCallback.goToStep(SetupContract.StepType.TURN_ON));
    }

    @Override
    public void unbind() {
    }
}
