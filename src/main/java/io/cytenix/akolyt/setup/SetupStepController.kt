/*
 * Runs a setup wizard by pushing StepChange values onto a BehaviorSubject, which starts at
 * ONBOARDING. Forward moves go through onStepDisplayed and nextStep, back moves through goBack and
 * previousStep. Errors wrap the current step in a FailedStep. The final COMPLETED or CANCELLED
 * outcome goes out on results. Forward moves build steps with true, backward moves with false.
 */
package io.cytenix.akolyt.setup

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import io.cytenix.akolyt.setup.SetupContract.SetupError
import io.cytenix.akolyt.setup.SetupContract.SetupOutcome
import io.cytenix.akolyt.setup.SetupContract.StepChange
import io.cytenix.akolyt.setup.SetupContract.StepType
import io.cytenix.akolyt.setup.SetupContract.StepType.*

class SetupStepController(private val initialStep: StepType?,
                          private val cancellable: Boolean) : SetupContract.SetupView {
    // The default value guarantees value is non-null, which the !! reads in onSetupError, goBack
    // and previousStep rely on.
    val stepChange: BehaviorSubject<StepChange> = BehaviorSubject.createDefault(
            StepChange.ActiveStep(StepType.ONBOARDING, true, 10, SetupContract.StepGroup.DONGLE))
    // A BehaviorSubject, so a subscriber that arrives late still receives the last outcome.
    val results: Subject<SetupOutcome> = BehaviorSubject.create<SetupOutcome>()
    private val stepFactory = StepChangeFactory()
    private val disposables = CompositeDisposable()

    override fun restart() {
        if (initialStep != null) {
            // With a null initialStep, the current step is left as it is.
            stepChange.onNext(stepFactory.createStepChange(initialStep, true))
        }
    }

    override fun dispose() {
        disposables.clear()
    }

    fun onStepDisplayed(displayedStep: StepType) {
        // Must not be called for the upgrade-wait or error steps; those throw. Any step that
        // nextStep does not map also throws.
        when (displayedStep) {
            StepType.WAIT_FOR_UPGRADE,
            StepType.WAIT_FOR_UPGRADE_ERROR,
            StepType.ERROR ->
                throw IllegalStateException()
            StepType.DONE ->
                results.onNext(SetupOutcome.COMPLETED)
            else -> stepChange.onNext(nextStep(displayedStep))
        }
    }

    fun goToStep(step: StepType) {
        stepChange.onNext(stepFactory.createStepChange(step, true))
    }

    fun onSetupError(setupError: SetupError) {
        val currentStep = stepChange.value!!
        stepChange.onNext(StepChange.FailedStep(currentStep, setupError))
    }

    fun goBack() {
        val currentStep = stepChange.value!!
        val step: StepType = currentStep.step

        when (step) {
            StepType.ONBOARDING -> {
                // When not cancellable, Back on ONBOARDING emits nothing.
                if (cancellable) {
                    results.onNext(SetupOutcome.CANCELLED)
                }
            }
            else -> {
                // Example: cancellable with initialStep PLUG, so Back on PLUG cancels. If not
                // cancellable, PLUG goes back to SERIAL_NUMBER instead.
                if (cancellable && step == initialStep) {
                    results.onNext(SetupOutcome.CANCELLED)
                } else {
                    stepChange.onNext(previousStep(step))
                }
            }
        }
    }

    private fun nextStep(currentStep: StepType): StepChange {
        val next = when (currentStep) {
            SIGN_EULA, ONBOARDING -> SERIAL_NUMBER
            SERIAL_NUMBER -> PLUG
            PLUG -> CONNECT
            TURN_ON -> IDENTIFY_CAR
            IDENTIFY_CAR, CAR_INFORMATION, CAR_REGISTRATION_NUMBER -> CAR_MILEAGE_AND_FUEL_LEVEL
            CAR_MILEAGE_AND_FUEL_LEVEL -> DONE

            else -> throw IllegalStateException()
        }

        return stepFactory.createStepChange(next, true)
    }

    private fun previousStep(currentStep: StepType): StepChange {
        // From an error, Back returns to the step stored in the FailedStep instead of using the
        // table below.
        return if (isInErrorState()) {
            // Going back from an error returns to the step that failed
            val failingStep = (stepChange.value!! as StepChange.FailedStep).stepThatTriggeredError.step

            stepFactory.createStepChange(failingStep, false)
        } else {
            val prev = when (currentStep) {
                SIGN_EULA, TURN_ON -> SERIAL_NUMBER
                SERIAL_NUMBER -> ONBOARDING
                PLUG -> SERIAL_NUMBER
                CONNECT, WAIT_FOR_UPGRADE, WAIT_FOR_UPGRADE_ERROR -> PLUG
                CAR_MILEAGE_AND_FUEL_LEVEL, CAR_INFORMATION, CAR_REGISTRATION_NUMBER, IDENTIFY_CAR -> TURN_ON
                DONE -> CAR_MILEAGE_AND_FUEL_LEVEL
                else -> throw IllegalStateException()
            }

            stepFactory.createStepChange(prev, false)
        }
    }

    private fun isInErrorState(): Boolean {
        val event = stepChange.value
        // A null value or any step other than ERROR counts as not being in an error state.
        return event?.step == ERROR
    }
}
