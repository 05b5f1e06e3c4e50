/*
 * Turns a setup step type into an ActiveStep that carries the caller's isNext flag plus a fixed
 * integer and group chosen per type.
 */
package io.cytenix.akolyt.setup;

public final class StepChangeFactory {
    /**
     * Wraps the step in an ActiveStep with a fixed number and group, passing isNext
     * through as given. A null step throws NullPointerException from the switch. A step with no
     * case throws IllegalStateException, so each new StepType needs a case here.
     */
    public final SetupContract.StepChange createStepChange(SetupContract.StepType step, final boolean isNext) {
        // ONBOARDING, SERIAL_NUMBER, PLUG, CONNECT, UPDATE, WAIT_FOR_UPGRADE,
        // WAIT_FOR_UPGRADE_ERROR and SIGN_EULA fall in the DONGLE group; TURN_ON, IDENTIFY_CAR,
        // CAR_REGISTRATION_NUMBER, CAR_INFORMATION, CAR_MILEAGE_AND_FUEL_LEVEL and DONE fall in
        // CAR.
        switch (step) {
            case ONBOARDING:
                // For example, createStepChange(ONBOARDING, true) yields ActiveStep(ONBOARDING,
                // true, 10, DONGLE).
                return new SetupContract.StepChange.ActiveStep(step, isNext, 10, SetupContract.StepGroup.DONGLE);
            case SERIAL_NUMBER:
                return new SetupContract.StepChange.ActiveStep(step, isNext, 15, SetupContract.StepGroup.DONGLE);
            case PLUG:
                return new SetupContract.StepChange.ActiveStep(step, isNext, 20, SetupContract.StepGroup.DONGLE);
            case CONNECT:
                return new SetupContract.StepChange.ActiveStep(step, isNext, 30, SetupContract.StepGroup.DONGLE);
            case UPDATE:
                return new SetupContract.StepChange.ActiveStep(step, isNext, 40, SetupContract.StepGroup.DONGLE);
            case TURN_ON:
                return new SetupContract.StepChange.ActiveStep(step, isNext, 50, SetupContract.StepGroup.CAR);
            case IDENTIFY_CAR:
                return new SetupContract.StepChange.ActiveStep(step, isNext, 75, SetupContract.StepGroup.CAR);
            case CAR_REGISTRATION_NUMBER:
                // The integers are not unique or grouped: CAR_REGISTRATION_NUMBER shares 20 with
                // PLUG, and SERIAL_NUMBER and SIGN_EULA both get 15.
                return new SetupContract.StepChange.ActiveStep(step, isNext, 20, SetupContract.StepGroup.CAR);
            case DONE:
                return new SetupContract.StepChange.ActiveStep(step, isNext, 100, SetupContract.StepGroup.CAR);
            case WAIT_FOR_UPGRADE:
                // Both upgrade-wait steps get 50, the same value as TURN_ON, while staying in the
                // DONGLE group.
                return new SetupContract.StepChange.ActiveStep(step, isNext, 50, SetupContract.StepGroup.DONGLE);
            case CAR_MILEAGE_AND_FUEL_LEVEL:
                return new SetupContract.StepChange.ActiveStep(step, isNext, 90, SetupContract.StepGroup.CAR);
            case CAR_INFORMATION:
                return new SetupContract.StepChange.ActiveStep(step, isNext, 85, SetupContract.StepGroup.CAR);
            case WAIT_FOR_UPGRADE_ERROR:
                return new SetupContract.StepChange.ActiveStep(step, isNext, 50, SetupContract.StepGroup.DONGLE);
            case SIGN_EULA:
                return new SetupContract.StepChange.ActiveStep(step, isNext, 15, SetupContract.StepGroup.DONGLE);
            default:
                throw new IllegalStateException();
        }
    }
}
