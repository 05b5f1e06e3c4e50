/*
 * Unit-tests SetupStepController without Android, reading the step it last published from
 * getStepChange and the outcomes it emits from getResults.
 */
package io.cytenix.akolyt.setup;

import static org.junit.Assert.assertEquals;

import io.reactivex.observers.TestObserver;
import org.junit.Test;

/** The wizard's step rules: moving on from a step, going back from an error and cancelling. */
public class SetupStepControllerTest {

  @Test
  public void goingBackFromAnErrorReturnsToTheStepThatFailed() {
    SetupStepController controller = new SetupStepController(null, false);
    // Reporting SERIAL_NUMBER as displayed moves the wizard on to PLUG.
    controller.onStepDisplayed(SetupContract.StepType.SERIAL_NUMBER);
    assertEquals(SetupContract.StepType.PLUG, controller.getStepChange().getValue().getStep());

    controller.onSetupError(SetupContract.SetupError.DONGLE_UNPLUGGED);
    SetupContract.StepChange error = controller.getStepChange().getValue();
    assertEquals(SetupContract.StepType.ERROR, error.getStep());
    // The ERROR step carries the error that caused it.
    assertEquals(SetupContract.SetupError.DONGLE_UNPLUGGED, ((SetupContract.StepChange.FailedStep) error).getError());

    controller.goBack();
    // Back from the error returns to PLUG, the step that was current when it failed, not the
    // serial number step before it.
    assertEquals(SetupContract.StepType.PLUG, controller.getStepChange().getValue().getStep());
  }

  @Test
  public void aWizardStartedAtAStepIsCancelledFromItAndCompletedFromDone() {
    SetupStepController controller = new SetupStepController(SetupContract.StepType.CAR_INFORMATION, true);
    // Subscribed before anything happens so both outcomes are recorded in order.
    TestObserver<SetupContract.SetupOutcome> outcomes = controller.getResults().test();
    controller.restart();
    assertEquals(SetupContract.StepType.CAR_INFORMATION, controller.getStepChange().getValue().getStep());

    controller.onStepDisplayed(SetupContract.StepType.CAR_INFORMATION);
    assertEquals(SetupContract.StepType.CAR_MILEAGE_AND_FUEL_LEVEL, controller.getStepChange().getValue().getStep());
    controller.goBack();
    // Back from the mileage step lands on TURN_ON, not on the step the wizard was started at.
    assertEquals(SetupContract.StepType.TURN_ON, controller.getStepChange().getValue().getStep());

    controller.goToStep(SetupContract.StepType.CAR_INFORMATION);
    // Back from the step the wizard was started at cancels it rather than moving to another step.
    controller.goBack();
    controller.onStepDisplayed(SetupContract.StepType.DONE);
    // Showing DONE then completes it, after the cancel.
    outcomes.assertValues(SetupContract.SetupOutcome.CANCELLED, SetupContract.SetupOutcome.COMPLETED);
  }
}
