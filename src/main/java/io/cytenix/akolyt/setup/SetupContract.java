/*
 * Defines the shared vocabulary of the device and car setup flow: enums for steps, dongle
 * connection states, step groups, errors, outcomes and signature events, the navigator callback
 * that moves between steps, and small event value types. FlashEvent, GprsEvent and StepChange are
 * closed hierarchies, because each has a private constructor that only its nested subclasses can
 * reach. Events without data, such as FlashDone, GprsChecking and GprsDownloading, are shared
 * singletons created in static initializers. Events with data hold final values set once in their
 * constructors. SetupPresenter pushes these events into its subjects and calls SetupNavigator to
 * change steps.
 */
package io.cytenix.akolyt.setup;

import io.cytenix.akolyt.Presenter;
import io.cytenix.core.device2.UpdateStatus;

public interface SetupContract {

    /**
     * ERROR is the step that every FailedStep carries. The presenter moves to the other values
     * through SetupNavigator.
     */
    enum StepType {
        ONBOARDING,
        SERIAL_NUMBER,
        PLUG,
        CONNECT,
        UPDATE,
        TURN_ON,
        IDENTIFY_CAR,
        CAR_REGISTRATION_NUMBER,
        DONE,
        WAIT_FOR_UPGRADE,
        CAR_MILEAGE_AND_FUEL_LEVEL,
        CAR_INFORMATION,
        WAIT_FOR_UPGRADE_ERROR,
        SIGN_EULA,
        ERROR
    }

    /**
     * SetupPresenter's listener emits seven of these values, each mapped from the ConnectionState
     * with the same name; NEED_CAR_SIGNATURE is not among them.
     */
    enum DongleState {
        CONNECTING,
        DISCONNECTED,
        CONNECTED,
        TOKEN_ACCEPTED,
        FIRMWARE_CHECKED,
        EULA_CHECKED,
        CAR_CHECKED,
        NEED_CAR_SIGNATURE
    }


    /**
     * FailedStep copies the group from the step that failed, so an error step stays in the same
     * group.
     */
    enum StepGroup {
        DONGLE,
        CAR
    }

    /**
     * Ordinals follow declaration order, so inserting a value shifts the ordinal of every value
     * after it.
     */
    enum SetupError {
        NETWORK_ERROR,
        TOO_MANY_USER_DEVICE,
        TEMPORARY_ACCESS_RESTRICTION,

        DONGLE_UPDATE_ERROR,
        DONGLE_UPDATE_TIMEOUT,
        CAR_IDENTIFICATION_FAILURE,
        TOO_MANY_CARS,

        INVALID_TOKEN,
        INVALID_BLE_PROTOCOL,
        DONGLE_CHARACTERISTIC_MISSING,
        NEGATIVE_MILEAGE,

        INVALID_SERIAL_NUMBER,
        GENERIC_ERROR,
        DONGLE_NOT_COMPATIBLE,
        DONGLE_UNPLUGGED,
        PHONE_BLUETOOTH_ERROR
    }

    /**
     * SetupPresenter changes steps and reports errors only through this callback; the
     * implementation decides how replacing a step differs from going to one.
     */
    interface SetupNavigator {
        void replaceStep(StepType step);

        void goToNextStep();

        void goToStep(StepType step);

        void goBack();

        void showError(SetupError error);
    }


    /**
     * The private constructor can be reached only from the nested classes, so FlashProgress and
     * FlashDone are the only subtypes.
     */
    abstract class FlashEvent {
        private FlashEvent() {
        }

        public static final class FlashProgress
                extends FlashEvent {
            private final int progress;

            public final int getProgress() {
                return progress;
            }

            public FlashProgress(int progress) {
                super();
                this.progress = progress;
            }

            /**
             * Equality depends only on progress, so two FlashProgress(42) instances are equal.
             */
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof FlashProgress) {
                        FlashProgress other = (FlashProgress) o;
                        return progress == other.progress;
                    }
                    return false;
                }
                return true;
            }

            /**
             * Returns progress itself, which keeps it consistent with equals: FlashProgress(42)
             * hashes to 42.
             */
            public int hashCode() {
                return progress;
            }

            public String toString() {
                return "Flashing(progress=" + progress + ")";
            }
        }

        public static final class FlashDone
                extends FlashEvent {
            /**
             * The single shared instance is created in the static initializer; no equals is
             * defined, so comparison is by identity, which is enough with one instance.
             */
            public static final FlashDone INSTANCE;

            private FlashDone() {
                super();
            }

            static {
                INSTANCE = new FlashDone();
            }
        }
    }

    enum SetupOutcome {
        CANCELLED,
        COMPLETED
    }


    /**
     * As with FlashEvent, the private constructor limits subtypes to the four nested classes.
     */
    abstract class GprsEvent {
        private GprsEvent() {
        }

        public static final class GprsError
                extends GprsEvent {
            public GprsError(UpdateStatus status) {
                super();
            }
        }

        public static final class GprsWriting
                extends GprsEvent {
            /**
             * Boxed, so it may be null; onFirmwareStatus passes its progress argument through
             * unchanged.
             */
            private final Integer progress;

            public final Integer getProgress() {
                return progress;
            }

            public GprsWriting(Integer progress) {
                super();
                this.progress = progress;
            }
        }

        public static final class GprsChecking
                extends GprsEvent {
            /**
             * Shared instance with no data, created once in the static initializer.
             */
            public static final GprsChecking INSTANCE;

            private GprsChecking() {
                super();
            }

            static {
                INSTANCE = new GprsChecking();
            }
        }

        public static final class GprsDownloading
                extends GprsEvent {
            /**
             * Shared instance with no data, created once in the static initializer, like
             * GprsChecking.
             */
            public static final GprsDownloading INSTANCE;

            private GprsDownloading() {
                super();
            }

            static {
                INSTANCE = new GprsDownloading();
            }
        }
    }

    /**
     * SetupPresenter implements this; showSerialNumber starts clearing the device for the given
     * serial.
     */
    interface SerialNumberView extends Presenter {
        void showSerialNumber(String serialNumber);
    }

    interface SetupEventView extends Presenter {
    }

    interface SetupView extends Presenter {
        void restart();
    }

    enum SignatureEvent {
        GET_SIGNATURE_SUCCESS,
        GET_SIGNATURE_ERROR,
        VALIDATE_SIGNATURE_SUCCESS,
        VALIDATE_SIGNATURE_ERROR,
        WRITE_SIGNATURE_ERROR
    }


    /**
     * The private constructor allows only FailedStep and ActiveStep. All fields are final and set
     * once.
     */
    abstract class StepChange {
        private final StepType step;
        private final boolean next;
        private final int position;
        private final StepGroup category;

        public final StepType getStep() {
            return this.step;
        }

        public final boolean isNext() {
            return this.next;
        }

        public final int getPosition() {
            return this.position;
        }

        public final StepGroup getCategory() {
            return this.category;
        }

        private StepChange(StepType step, boolean isNext, int position, StepGroup category) {
            this.step = step;
            this.next = isNext;
            this.position = position;
            this.category = category;
        }


        public static final class FailedStep
                extends StepChange {
            /**
             * Typed as StepChange, so a FailedStep can wrap another FailedStep, which gives a
             * chain of ERROR steps at the same position.
             */
            private final StepChange stepThatTriggeredError;
            private final SetupError error;

            public final StepChange getStepThatTriggeredError() {
                return this.stepThatTriggeredError;
            }

            public final SetupError getError() {
                return this.error;
            }

            /**
             * The triggering step must not be null, since its position and category are read here.
             * The error step therefore takes the same position and category, and it always comes
             * in as a next step.
             */
            public FailedStep(StepChange stepThatTriggeredError, SetupError error) {
                // Example: an ActiveStep(UPDATE, false, 3, DONGLE) that fails gives step ERROR,
                // next true, position 3 and category DONGLE.
                super(SetupContract.StepType.ERROR, true, stepThatTriggeredError.getPosition(),
                        stepThatTriggeredError.getCategory());
                this.stepThatTriggeredError = stepThatTriggeredError;
                this.error = error;
            }
        }

        /**
         * All four values come from the caller unchecked; nothing here checks the position or the
         * category.
         */
        public static final class ActiveStep
                extends StepChange {
            public ActiveStep(StepType step, boolean isNext, int position,
                              StepGroup category) {
                super(step, isNext, position, category);
            }
        }
    }
}
