/*
 * Builds the controller for each setup step by inflating a fresh layout for it and wrapping that
 * layout in a step class, together with whichever collaborator the step needs. ActiveStep changes
 * are dispatched on their step type, while FailedStep changes always become an ErrorStep fed with
 * the dongle presenter. The navigator goes to ONBOARDING, TURN_ON and DONE, the car presenter goes
 * to the four car detail steps, and the dongle presenter goes to every other step.
 */
package io.cytenix.akolyt.setup;

import android.view.LayoutInflater;
import android.view.View;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.step.CarIdentificationStep;
import io.cytenix.akolyt.setup.step.CarInformationStep;
import io.cytenix.akolyt.setup.step.CarMileageStep;
import io.cytenix.akolyt.setup.step.ConnectionStatusStep;
import io.cytenix.akolyt.setup.step.DoneStep;
import io.cytenix.akolyt.setup.step.ErrorStep;
import io.cytenix.akolyt.setup.step.OnboardingStep;
import io.cytenix.akolyt.setup.step.PlugStep;
import io.cytenix.akolyt.setup.step.RegistrationNumberStep;
import io.cytenix.akolyt.setup.step.SerialNumberStep;
import io.cytenix.akolyt.setup.step.SetupStep;
import io.cytenix.akolyt.setup.step.SignEulaStep;
import io.cytenix.akolyt.setup.step.TurnOnStep;
import io.cytenix.akolyt.setup.step.UpdateStatusStep;
import io.cytenix.akolyt.setup.step.WaitForUpgradeErrorStep;
import io.cytenix.akolyt.setup.step.WaitForUpgradeStep;
import kotlin.NoWhenBranchMatchedException;

public final class StepViewFactory {

    private final LayoutInflater inflater;

    public StepViewFactory(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Any StepChange that is neither ActiveStep nor FailedStep ends in
     * NoWhenBranchMatchedException; this includes null, since instanceof is false for it.
     */
    public final SetupStep createStepController(SetupContract.StepChange stepChange,
                                   SetupContract.SetupNavigator stepCallback,
                                   SetupPresenter dongleSetupViewModel,
                                   CarSetupPresenter carSetupViewModel) {

        if (stepChange instanceof SetupContract.StepChange.ActiveStep) {
            return buildStepController(stepChange, stepCallback, dongleSetupViewModel, carSetupViewModel);
        }

        if (stepChange instanceof SetupContract.StepChange.FailedStep) {
            View view = inflate(R.layout.setup_generic_error_screen);
            // The error carried by the failed step is passed straight through; the failed step's
            // type is not consulted, so every failure uses the same generic screen.
            final SetupContract.SetupError error = ((SetupContract.StepChange.FailedStep) stepChange).getError();
            return new ErrorStep(view,
                    error,
                    dongleSetupViewModel);
        }
        throw new NoWhenBranchMatchedException();
    }

    private SetupStep buildStepController(SetupContract.StepChange stepChange,
                                          SetupContract.SetupNavigator stepCallback,
                                          SetupPresenter dongleSetupViewModel,
                                          CarSetupPresenter carSetupViewModel) {
        // A null step throws NullPointerException here; a step type with no case leaves the switch
        // and reaches the IllegalStateException below.
        switch (stepChange.getStep()) {
            case ONBOARDING: {
                View view = inflate(R.layout.setup_on_boarding_screen);
                return new OnboardingStep(view,
                        stepCallback);
            }
            case SERIAL_NUMBER: {
                View view = inflate(R.layout.setup_serial_number_screen);
                // This cast requires the dongle presenter to also implement SerialNumberView,
                // else a ClassCastException is thrown.
                return new SerialNumberStep(view,
                        (SetupContract.SerialNumberView) dongleSetupViewModel);
            }
            case PLUG: {
                View view = inflate(R.layout.setup_plug_device_screen);
                return new PlugStep(
                        view,
                        dongleSetupViewModel);
            }
            case CONNECT: {
                View view = inflate(R.layout.setup_connection_to_device_screen);
                return new ConnectionStatusStep(
                        view,
                        dongleSetupViewModel);
            }
            case UPDATE: {
                View view = inflate(R.layout.setup_firmware_check_screen);
                return new UpdateStatusStep(
                        view,
                        dongleSetupViewModel);
            }
            // TURN_ON and DONE get the navigator even though StepChangeFactory puts them in the
            // CAR group, so a step's group does not pick its collaborator.
            case TURN_ON: {
                View view = inflate(R.layout.setup_start_car_screen);
                return new TurnOnStep(
                        view,
                        stepCallback);
            }
            // IDENTIFY_CAR, CAR_REGISTRATION_NUMBER, CAR_MILEAGE_AND_FUEL_LEVEL and
            // CAR_INFORMATION each take the car presenter.
            case IDENTIFY_CAR: {
                View view = inflate(R.layout.setup_car_identification_screen);
                return new CarIdentificationStep(
                        view,
                        carSetupViewModel);
            }
            case CAR_REGISTRATION_NUMBER: {
                View view = inflate(R.layout.setup_car_registration_number_screen);
                return new RegistrationNumberStep(
                        view,
                        carSetupViewModel);
            }
            case CAR_MILEAGE_AND_FUEL_LEVEL: {
                View view = inflate(R.layout.setup_car_mileage_and_fuel_screen);
                return new CarMileageStep(
                        view,
                        carSetupViewModel);
            }
            case CAR_INFORMATION: {
                View view = inflate(R.layout.setup_car_information_screen);
                return new CarInformationStep(
                        view,
                        carSetupViewModel);
            }
            case DONE: {
                View view = inflate(R.layout.setup_last_screen);
                return new DoneStep(
                        view,
                        stepCallback);
            }
            // WAIT_FOR_UPGRADE and WAIT_FOR_UPGRADE_ERROR use separate layouts and classes but the
            // same dongle presenter.
            case WAIT_FOR_UPGRADE: {
                View view = inflate(R.layout.setup_wait_for_upgrade_screen);
                return new WaitForUpgradeStep(
                        view,
                        dongleSetupViewModel);
            }
            case WAIT_FOR_UPGRADE_ERROR: {
                View view = inflate(R.layout.setup_wait_for_upgrade_error_screen);
                return new WaitForUpgradeErrorStep(
                        view,
                        dongleSetupViewModel);
            }
            // SIGN_EULA is built from the dongle presenter alone, without the navigator.
            case SIGN_EULA: {
                View view = inflate(R.layout.setup_sign_eulas_screen);
                return new SignEulaStep(
                        view,
                        dongleSetupViewModel
                        );
            }
        }
        // Reached only for step types that none of the cases above match, since each case returns.
        throw new IllegalStateException("this step shouldn't be build here");
    }

    private View inflate(int id) {
        // Each call returns a new view hierarchy, so no two controllers share a view. With a null
        // parent, the layout's root gets no layout params from its XML attributes; the view is
        // later added to the ViewAnimator, which supplies default ones.
        return inflater.inflate(id, null);
    }
}
